package app.databinding

/** The PUK screen's binding (puk_fragment): databinding.DetailFormBinding, under the name PukFragment uses. */
typealias LoginFormBinding = databinding.DetailFormBinding
