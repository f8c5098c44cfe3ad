package app.util

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

/**
 * Calls callback with the new value each time the observable field or flag changes; returns what it
 * registered, for removeOnPropertyChangedCallback.
 */
fun addObserver(field: Observable, callback: (Any?) -> Unit): Observable.OnPropertyChangedCallback =
    object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            callback(if (field is ObservableBoolean) field.get() else (field as? ObservableField<*>)?.get())
        }
    }.also { field.addOnPropertyChangedCallback(it) }
