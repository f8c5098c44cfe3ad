package app.util

import androidx.databinding.ObservableField

/** Runs a callback with a data-binding field's new value each time it changes (app.util.observe). */
object ObservableUtils {
    @JvmStatic
    fun <T> observe(field: ObservableField<T>, callback: (Any?) -> Any?) {
        app.util.observe(field) { value -> callback(value) }
    }
}
