package app.cars

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.media.UseCaseErrorHandler
import com.prirotor.app.entity.login.LoginDataModel
import app.ble.BleConnectionController
import app.car3.CarBoxInfoModel
import capabilities.CarCapabilities
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/*
 * The names the car list code reads and writes by: b reads and e writes a data-binding observable,
 * k posts a live data value (the callers run on background threads too), S_2.b is the background
 * dispatcher; the active car is stored through setActiveCar* and the car's box is looked for again
 * through update.
 */

internal val <T> ObservableField<T>.b: T?
    get() = get()

internal fun <T> ObservableField<T>.e(value: Any?) {
    @Suppress("UNCHECKED_CAST")
    set(value as T?)
}

internal val <T> ObservableField<T>.text: T?
    get() = get()

internal val ObservableBoolean.b: Boolean
    get() = get()

internal fun ObservableBoolean.e(value: Boolean) = set(value)

internal fun <T> MutableLiveData<T>.k(value: T?) {
    @Suppress("UNCHECKED_CAST")
    postValue(value as T)
}

internal val Dispatchers.b: CoroutineDispatcher
    get() = Dispatchers.IO

internal fun AppPreferences.setActiveCarId(value: Long?) { activeCarId = value }

internal fun AppPreferences.setActiveCarName(value: String?) { activeCarName = value }

internal fun AppPreferences.setActiveCarBoxInfo(value: CarBoxInfoModel?) { activeCarBoxInfo = value }

internal fun AppPreferences.setActiveCarCapabilities(value: CarCapabilities?) { activeCarCapabilities = value }

internal fun AppPreferences.setActiveCarNeedsInspection(value: Boolean?) { activeCarNeedsInspection = value }

internal fun AppPreferences.setActiveCarRequestsTakeover(value: Boolean?) { activeCarRequestsTakeover = value }

/** Looks for the (newly) active car's box again: the scan service, started as an automatic connect. */
internal fun BleConnectionController.update(isAuto: Boolean, force: Boolean) = startScanService(isAuto, force)

internal fun AuthorizationProvider.saveAuthorization(authorization: LoginDataModel?, storeExpiration: Boolean) = updateLogin(authorization, storeExpiration)

internal fun AuthorizationProvider.clearUserData(onDone: (() -> Unit)?) = logout(onDone)

internal fun UseCaseErrorHandler.onResult(error: Throwable?, attemptedRefresh: Boolean) = handleFailure(error, attemptedRefresh)
