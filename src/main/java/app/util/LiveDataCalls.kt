package app.util

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/*
 * Short forms of the live data and observable calls the dashboard's code makes (its files import
 * them under one-letter names).
 */

/** Sets the value; the observers are called on the main thread. */
@Suppress("UNCHECKED_CAST")
fun <T> MutableLiveData<T>.emit(value: T?) {
    setValue(value as T)
}

/** Posts the value from any thread. */
fun <T> MutableLiveData<T>.post(value: T) = postValue(value)

/** The current value. */
fun <T> LiveData<T>.current(): T? = value

/** The current value of an observable field or flag. */
val <T> ObservableField<T>.currentValue: T?
    get() = get()

val ObservableBoolean.currentValue: Boolean
    get() = get()

val androidx.databinding.ObservableInt.currentValue: Int
    get() = get()

/** Sets an observable field or flag (notifying its observers when the value changed). */
fun <T> ObservableField<T>.put(value: T?) = set(value)

fun ObservableBoolean.put(value: Boolean) = set(value)

/** Goes to a screen (the callbacks' short form of navigate). */
fun androidx.navigation.NavController.current(directions: androidx.navigation.NavDirections) = navigate(directions)
