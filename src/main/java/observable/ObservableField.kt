package observable

/**
 * A data-binding ObservableField whose value is also a Kotlin property.
 */
open class ObservableField<T>(initial: T) : androidx.databinding.ObservableField<T>(initial) {
    var value: T?
        get() = get()
        set(value) = set(value)
}
