package app.car.edit

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import http.ApiResponse

/*
 * The names the car detail code reads and writes the data-binding observables and live data by:
 * b / value read, e / emit write an ObservableField or ObservableBoolean, d() reads and post
 * posts a live data value; data is the body of a REST answer.
 */

internal val <T> ObservableField<T>.b: T?
    get() = get()

internal fun <T> ObservableField<T>.e(value: T?) = set(value)

internal val <T> ObservableField<T>.value: T?
    get() = get()

internal fun <T> ObservableField<T>.emit(value: Any?) {
    @Suppress("UNCHECKED_CAST")
    set(value as T?)
}

internal val ObservableBoolean.b: Boolean
    get() = get()

internal fun ObservableBoolean.e(value: Boolean) = set(value)

internal val ObservableBoolean.value: Boolean
    get() = get()

internal fun ObservableBoolean.emit(value: Boolean) = set(value)

internal fun <T> LiveData<T>.d(): T? = value

internal fun <T> MutableLiveData<T>.post(value: T?) = postValue(value)

internal val ApiResponse<*>.data: Any?
    get() = body
