package app.util

import observable.ObservableField

/**
 * A view model's observable value, as the bindings register on it: [value] reads it, update and
 * set write it (either notifies the registered callbacks when the value changes).
 */
open class StateField<T>(initial: T) : ObservableField<T>(initial) {
    fun update(value: T?) = set(value)
}
