package app.media

import android.content.Context
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.car2.CarDeleteAction as ParallelConfig
import app.maps.MapConfig
import capabilities.CarCapabilities
import com.google.gson.Gson
import com.prirotor.app.repository.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs account and car requests and reads cached data from the local database.
 */
class AccountRepository(
    val context: Context,
    val gson: Gson,
    val melrorioApi: ApiService,
    val identityApi: IdentityApi,
    val authorizationProvider: AuthorizationProvider,
    val settingsProvider: AppPreferences,
    val hmsUtils: MapConfig,
    val database: AppDatabase
) {
    /**
     * Gives the authorization provider a back-reference to this repository at construction, so it
     * is set before any request method can run.
     */
    init {
        authorizationProvider.accountRepository = this
    }

    /** The REST runner's arguments, CarDeleteAction(executor, client). */
    val executor: AuthorizationProvider
        get() = authorizationProvider
    val client: Gson
        get() = gson
    /** The same runner argument under the name the car screens use. */
    val api: AuthorizationProvider
        get() = authorizationProvider
    /** The same runner arguments under the names the inspection uses. */
    val service: AuthorizationProvider
        get() = authorizationProvider
    val dispatcher: Gson
        get() = gson
    val restApi: ApiService get() = melrorioApi

    /** The device id the identity provider receives as devid: the install id. */
    fun deviceToken(): String = settingsProvider.installId ?: ""

    /** The car list again; skipCache leaves out the cached list. */
    fun refreshCar(callback: AccountCallback, skipCache: Boolean) = syncAll(callback, skipCache)
    fun loadAll(callback: AccountCallback, skipCache: Boolean) = syncAll(callback, skipCache)

    /**
     * With loadFromCacheOnly the first slot is null, so no ItemSource with code 0 is passed; the
     * second and third slots are always passed.
     */
    fun syncAll(callback: AccountCallback, loadFromCacheOnly: Boolean) {
        ParallelConfig(authorizationProvider, gson).execute(
            if (loadFromCacheOnly) null else ItemSource(
                this,
                0
            ),
            ItemRequestSource(this, 1),
            ItemSource(this, 1),
            callback
        )
    }

    /**
     * A null first and second slot means execute receives only the final task.
     */
    fun fetchItem(carId: Long, callback: AccountCallback) {
        ParallelConfig(authorizationProvider, gson).execute(
            null,
            null,
            CarCommandTask(
                this,
                carId,
                4
            ),
            callback
        )
    }

    /** The inspection's names: a car's defects (fetchItem) and its properties (updateStatus). */
    fun loadDefects(carId: Long, callback: AccountCallback) = fetchItem(carId, callback)

    fun loadCarProperties(carId: Long, callback: AccountCallback, skipCache: Boolean) = updateStatus(carId, callback, skipCache)

    /** The link to report a new defect of the car (the body is the URL as text). */
    fun fetch(carId: Long, callback: AccountCallback) {
        ParallelConfig(authorizationProvider, gson).execute(null, null, CarCommandTask(this, carId, 5), callback)
    }

    fun refreshAll(callback: AccountCallback) {
        ParallelConfig(authorizationProvider, gson).execute(
            null,
            null,
            ItemSource(this, 3),
            callback
        )
    }

    /** The login screen's buttons ask for the identity info as execute. */
    fun execute(callback: AccountCallback) = refreshAll(callback)

    fun findByKey(name: String?, callback: AccountCallback) {
        ParallelConfig(authorizationProvider, gson).execute(
            null,
            null,
            NotificationSource(this, name, 1),
            callback
        )
    }

    /**
     * Same three-slot shape as syncAll; only the first CarCommandTask depends on
     * loadFromCacheOnly.
     */
    fun updateStatus(carId: Long, callback: AccountCallback, loadFromCacheOnly: Boolean) {
        ParallelConfig(authorizationProvider, gson).execute(
            if (loadFromCacheOnly) null else CarCommandTask(
                this,
                carId,
                1
            ),
            ItemRequestSource(this, 0),
            CarCommandTask(this, carId, 2),
            callback
        )
    }

    fun saveItem(carId: Long, callback: AccountCallback, loadFromCacheOnly: Boolean) {
        ParallelConfig(authorizationProvider, gson).execute(
            if (loadFromCacheOnly) null else CarCommandTask(
                this,
                carId,
                8
            ),
            ItemRequestSource(this, 2),
            CarCommandTask(this, carId, 9),
            callback
        )
    }

    fun removeItem(carId: Long, callback: AccountCallback, loadFromCacheOnly: Boolean) {
        ParallelConfig(authorizationProvider, gson).execute(
            if (loadFromCacheOnly) null else CarCommandTask(
                this,
                carId,
                13
            ),
            ItemRequestSource(this, 3),
            CarCommandTask(this, carId, 14),
            callback
        )
    }

    fun loadAll(callback: AccountCallback) {
        ParallelConfig(authorizationProvider, gson).execute(
            null,
            null,
            ItemSource(this, 9),
            callback
        )
    }

    /** The car list's name for loadItem: a car's stored capabilities. */
    fun loadCar(carId: Long, callback: (CarCapabilities?) -> Any?) = loadItem(carId) { callback(it) }

    /**
     * Each call creates its own IO scope, so the callback runs on an IO thread, not the main
     * thread, and may receive null.
     */
    fun loadItem(carId: Long, callback: (CarCapabilities?) -> Unit) {
        val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val data = database.carCapabilitiesDao().loadItem(carId)
            callback(data)
        }
    }

    /**
     * The credentials are handed only to AuthCallable; this repository keeps no copy of them.
     */
    fun authenticate(callback: AccountCallback, username: String?, password: String?) {
        ParallelConfig(authorizationProvider, gson).execute(
            null,
            null,
            AuthCallable(this, username, password, 0),
            callback
        )
    }

    fun fetchDetails(carId: Long, callback: AccountCallback) {
        ParallelConfig(authorizationProvider, gson).execute(
            null,
            null,
            CarCommandTask(this, carId, 21),
            callback
        )
    }

    /** A tapped reservation: the user's cars, among which the callback finds the reserved one. */
    fun fetchReservation(reservationId: Long, callback: AccountCallback, skipCache: Boolean) = refreshCar(callback, skipCache)

    /** A car's capabilities (stored ones first unless skipCache, then the server's). */
    fun fetch(carId: Long, callback: AccountCallback, skipCache: Boolean) = removeItem(carId, callback, skipCache)

    /** The push token for the signed-in user (PUT auth/notifications). */
    fun updatePushId(pushId: String, callback: AccountCallback) = markNotificationRead(pushId, callback)

    fun markNotificationRead(notificationId: String, callback: AccountCallback) {
        ParallelConfig(authorizationProvider, gson).execute(
            null,
            null,
            NotificationSource(this, notificationId, 0),
            callback
        )
    }
}
