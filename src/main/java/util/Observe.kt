package util

import androidx.databinding.Observable
import androidx.databinding.ObservableField

/**
 * Calls [callback] with the new value each time [field] changes.
 */
fun <T> observe(field: ObservableField<T>, callback: (T?) -> Unit) {
    field.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            callback(field.get())
        }
    })
}
