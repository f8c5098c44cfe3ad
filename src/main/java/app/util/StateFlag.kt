package app.util

import androidx.databinding.ObservableBoolean

/** A view model's observable flag: [value] reads it, update and set write it. */
open class StateFlag(initial: Boolean) : ObservableBoolean(initial) {
    var value: Boolean
        get() = get()
        set(value) = set(value)

    fun update(value: Boolean) = set(value)
}
