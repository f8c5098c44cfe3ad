package app.observable

/** A data-binding ObservableInt whose value is also a Kotlin property. */
open class IntValueHolder(initial: Int = 0) : androidx.databinding.ObservableInt(initial) {
    var value: Int
        get() = get()
        set(value) = set(value)
}
