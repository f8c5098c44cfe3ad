package app.util

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

/** Calls action with the field's new value each time it changes. */
fun <T> observe(field: ObservableField<T>, action: (T?) -> Unit) {
    field.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            action(field.get())
        }
    })
}

/** Calls action with the new value each time the boolean changes. */
fun observe(field: ObservableBoolean, action: (Boolean) -> Unit) {
    field.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            action(field.get())
        }
    })
}

@JvmName("observeField")
fun <T> ObservableField<T>.observe(action: (T?) -> Unit) = observe(this, action)

@JvmName("observeFlag")
fun ObservableBoolean.observe(action: (Boolean) -> Unit) = observe(this, action)
