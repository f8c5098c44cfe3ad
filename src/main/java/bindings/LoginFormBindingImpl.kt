package bindings

/** The PUK screen's binding implementation (puk_fragment), under the name PukFragment uses. */
typealias LoginFormBindingImpl = app.databinding.AccountFormBindingImpl
