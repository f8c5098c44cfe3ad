package app.observable

/**
 * A data-binding ObservableBoolean whose value is also a Kotlin property; bindings observe it,
 * view models read and set [value].
 */
open class ObservableBoolean(initial: Boolean = false) : androidx.databinding.ObservableBoolean(initial) {
    var value: Boolean
        get() = get()
        set(value) = set(value)
}
