/*
 * Holds the signed-in login in memory and uses updateLogin to keep settings, the shared bearer
 * header and the stored expirations in step with it, with saving handed to a background
 * SaveLoginCoroutine. Token refresh is serialised by refreshInProgress: refreshTokenIfNeeded
 * queues callers while a refresh runs, refreshWithCallback starts the repository call, and
 * failPendingCallbacks drains the queue on failure. Logout clears the car settings, the favourites
 * and the BLE link before it asks the repository to sign out, and logoutInProgress turns repeat
 * calls into a delayed callback.
 */
package app.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ble.BleConnectionController
import app.car2.CarDeleteAction
import app.cars.RestCallbackHandler
import app.errors.AuthorizationException
import app.logging.AppLogger
import app.media.AccountRepository
import app.media.AccountSyncAction
import app.media.AccountTokenAction
import app.media.UseCaseErrorHandler
import com.prirotor.app.entity.login.LoginDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class AuthorizationProvider(
    context: Context,
    val settingsProvider: SettingsProvider,
    val bluetoothProvider: BleConnectionController,
    val favoritesProvider: FavoritesProvider
) {
    init {
        AppLogger.i("New AuthorizationProvider created")
    }

    /**
     * Run on the main thread after a login is stored, and after the stored login is read at start.
     */
    val readyListeners = ArrayList<() -> Any?>()
    /**
     * Run on the main thread after the login is removed.
     */
    val changeListeners = ArrayList<() -> Any?>()

    /**
     * Set while logout runs. It is cleared when a null authorization is set, or directly
     * when there is no repository.
     */
    val logoutInProgress = AtomicBoolean(false)
    /**
     * Set by refreshTokenIfNeeded before a refresh starts and cleared on every failure path here.
     * While it is set, new refresh requests are only queued.
     */
    val refreshInProgress = AtomicBoolean(false)
    /**
     * Callers waiting on the running refresh. refreshWithCallback adds its own caller before it
     * starts the repository call, and failPendingCallbacks fails and empties them newest first.
     */
    val pendingCallbacks = ArrayList<UseCaseErrorHandler>()

    /**
     * Read without locking from the main thread, from IO coroutines and from callbacks. Null means
     * signed out.
     */
    var currentAuthorization: LoginDataModel? = null

    // The names the token refresh's result (ResultCallback 4) uses.
    val isRefreshing: AtomicBoolean
        get() = refreshInProgress
    val loginData: LoginDataModel?
        get() = currentAuthorization

    /**
     * Alias of updateLogin. signOut and registerErrorHandler below likewise only forward, so
     * registerErrorHandler starts a refresh without the refreshInProgress check that
     * refreshTokenIfNeeded makes.
     */
    fun updateLoginData(newAuthorization: LoginDataModel?, storeExpiration: Boolean) = updateLogin(newAuthorization, storeExpiration)

    fun signOut(function: (() -> Unit)?) = logout(function)
    fun registerErrorHandler(callback: UseCaseErrorHandler) = refreshWithCallback(callback)
    /**
     * While this is null, logout finishes locally and refreshWithCallback fails every caller with
     * a RuntimeException.
     */
    var accountRepository: AccountRepository? = null

    /**
     * Passes onFinished to LoadLoginCoroutine on an IO coroutine and returns before the load runs.
     */
    fun fetchCurrentAuthorization2(onFinished: () -> Unit) {
        AppLogger.i("fetchCurrentAuthorization()")
        CoroutineScope(Dispatchers.IO).launch(block = LoadLoginCoroutine(this, onFinished))
    }

    /**
     * Runs action now when a login is present, otherwise once, after the next login is stored.
     */
    fun whenReady(action: () -> Any?) {
        // Checks only for a non-null login, so an expired login still runs the action at once, on
        // the caller's thread.
        if (currentAuthorization != null) {
            action.invoke()
            return
        }
        readyListeners.add(object : () -> Any? {
            override fun invoke(): Any? {
                // Removed after the listeners' loop has finished, which reads the list by index.
                Handler(Looper.getMainLooper()).post { readyListeners.remove(this) }
                return action.invoke()
            }
        })
    }

    fun logout(function: (() -> Unit)?) {
        // A second logout while one runs clears nothing again. Its callback runs 2000 ms later on
        // the main thread, whether or not the first logout has finished.
        if (logoutInProgress.get()) {
            val mainLooper = Looper.getMainLooper()
            Handler(mainLooper).postDelayed({ function?.invoke() }, 2000L)
            return
        }
        logoutInProgress.set(true)
        AppLogger.i("clearUserData()")
        val editor = settingsProvider.preferences.edit()
        if (editor != null) {
            editor.remove("ActiveCarId")
            editor.remove("ActiveCarName")
            editor.remove("ActiveCarBoxInfo")
            editor.remove("ActiveCarCapabilities")
            editor.remove("ActiveCarNeedsInspection")
            editor.remove("ActiveCarKeylessAllowed")
            editor.remove("BackgroundEnabled")
            editor.remove("AccessTokenExpiration")
            editor.apply()
        }
        // The in-memory copies are cleared as well, so reads made before apply completes already
        // see no active car.
        settingsProvider.activeCarId = null
        settingsProvider.activeCarBoxInfo = null
        settingsProvider.backgroundEnabled = null
        settingsProvider.mobileDeviceGuid = null
        favoritesProvider.favoriteModels = null
        bluetoothProvider.disconnect(true, null)
        // Closing the database runs on IO alongside the rest of logout, not before it.
        CoroutineScope(Dispatchers.IO).launch(block = CloseDatabaseCoroutine(this))
        // Without a repository there is no server call: the login is cleared, the flag is reset
        // and the callback runs synchronously.
        if (accountRepository == null) {
            updateLogin(null, false)
            logoutInProgress.set(false)
            function?.invoke()
        } else {
            // The callback is handed to IdentityCallback, and logoutInProgress stays set until a
            // null login reaches updateLogin.
            val logoutCallback = IdentityCallback(this, accountRepository!!, function)
            val syncAction = AccountSyncAction(accountRepository!!, 8)
            val accountRepository = accountRepository!!
            val gson = accountRepository.gson
            val authProvider = accountRepository.authorizationProvider
            val deleteAction = CarDeleteAction(authProvider, gson)
            CarDeleteAction.execute(deleteAction, null, null, syncAction, logoutCallback, 19)
        }
    }

    /**
     * Expects refreshInProgress to be set already. Both failure branches clear it, fail the caller
     * directly and then fail everyone queued, since no refresh will run.
     */
    fun refreshWithCallback(callback: UseCaseErrorHandler) {
        val currentRepository = accountRepository
        if (currentRepository != null) {
            val authorization = currentAuthorization
            val refreshToken = authorization?.refreshToken
            if (refreshToken != null) {
                pendingCallbacks.add(callback)
                // Identity logins refresh through the repository's refreshAll. Other logins
                // refresh through an AccountTokenAction built with the refresh token, with
                // RestCallbackHandler as the result handler.
                if (currentAuthorization?.identityLogin == true) {
                    val identityCallback = IdentityCallback(currentRepository, refreshToken, this)
                    currentRepository.refreshAll(identityCallback)
                } else {
                    val restCallback = RestCallbackHandler(this, 3)
                    val authProvider = currentRepository.authorizationProvider
                    val deleteAction = CarDeleteAction(authProvider, currentRepository.gson)
                    val tokenAction = AccountTokenAction(currentRepository, refreshToken, 2)
                    CarDeleteAction.execute(deleteAction, null, null, tokenAction, restCallback, 3)
                }
            } else {
                refreshInProgress.set(false)
                val message = "Refresh token does not exist | " + "currentAuthorization: $currentAuthorization, " + "currentAuthorization?.refreshToken: ${currentAuthorization?.refreshToken}"
                val exception = AuthorizationException(message)
                callback.handleFailure(exception, false)
                failPendingCallbacks(this, exception)
            }
        } else {
            refreshInProgress.set(false)
            val message = "Repository not ready yet | repository: $accountRepository"
            val exception = RuntimeException(message)
            callback.handleFailure(exception, false)
            failPendingCallbacks(this, exception)
        }
    }

    /**
     * Example: three calls while a refresh runs add three callbacks to pendingCallbacks and
     * return, so only the first call started a refresh.
     */
    fun refreshTokenIfNeeded(callback: UseCaseErrorHandler) {
        if (refreshInProgress.get()) {
            pendingCallbacks.add(callback)
            return
        }
        refreshInProgress.set(true)
        if (currentAuthorization?.refreshToken != null) {
            AppLogger.i("Gonna refresh token with existing currentAuthorization")
            refreshWithCallback(callback)
        } else {
            AppLogger.i("Gonna refresh token with freshly fetched currentAuthorization")
            // After the stored login is loaded, refreshWithCallback checks currentAuthorization
            // again and fails the callers if it still has no refresh token.
            fetchCurrentAuthorization2 { refreshWithCallback(callback) }
        }
    }

    fun updateLogin(newAuthorization: LoginDataModel?, storeExpiration: Boolean) {
        // The flag is cleared before the equality check, so passing null resets it even when the
        // user is already signed out.
        if (newAuthorization == null) {
            logoutInProgress.set(false)
        }
        // The models are compared with equals, so an unchanged login skips the settings, header,
        // save and expirations, even when storeExpiration is true.
        if (currentAuthorization != newAuthorization) {
            AppLogger.i("currentAuthorization changed from $currentAuthorization to $newAuthorization")
            val previousAuthorization = currentAuthorization
            currentAuthorization = newAuthorization
            val userGuid = newAuthorization?.userGuid
            val settings = settingsProvider
            AppLogger.i("currentUserGuid set($userGuid)")
            settings.currentUserGuid = userGuid
            if (userGuid != null) {
                settings.preferences.edit().putString("CurrentUserGUID", userGuid).apply()
            }
            // The shared header is rebuilt from the new access token on every change; with no
            // token there is no header.
            authorizationHeader = currentAuthorization?.accessToken?.let { "Bearer $it" }
            // Saving runs on IO with both the old and the new model, so it may finish after this
            // method returns.
            CoroutineScope(Dispatchers.IO).launch(block = SaveLoginCoroutine(newAuthorization, this, previousAuthorization))
            if (newAuthorization == null) {
                settings.accessTokenExpiration = null
                settings.setRefreshTokenExpiration(null)
            } else if (storeExpiration) {
                val currentTimeMillis = System.currentTimeMillis()
                val accessTokenExpiresInSeconds = newAuthorization.accessTokenExpiresInSeconds
                val accessSeconds = accessTokenExpiresInSeconds ?: 0L
                val accessTokenExpiresMs = currentTimeMillis + (accessSeconds * 1000)
                settings.accessTokenExpiration = accessTokenExpiresMs
                val currentTimeMillis2 = System.currentTimeMillis()
                val refreshTokenExpiresInSeconds = newAuthorization.refreshTokenExpiresInSeconds
                val offset = refreshTokenExpiresInSeconds ?: 0L
                settings.setRefreshTokenExpiration(offset * 1000L + currentTimeMillis2)
            }
        }
    }

    companion object {
        /**
         * Shared by every instance and set only by updateLogin, which uses "Bearer " plus the
         * access token, or null.
         */
        var authorizationHeader: String? = null

        /**
         * Makes the server call that suits the login type: onFinished goes to IdentityCallback
         * with refreshAll for identity logins, and to RevokeCallback otherwise.
         */
        fun clearTokensAndFireCallback(
            authProvider: AuthorizationProvider,
            repository: AccountRepository,
            onFinished: (() -> Unit)?
        ) {
            if (authProvider.currentAuthorization?.identityLogin == true) {
                val identityCallback = IdentityCallback(repository, authProvider, onFinished, 1)
                repository.refreshAll(identityCallback)
            } else {
                val revokeCallback = RevokeCallback(authProvider, onFinished, 0)
                val accountRepository = repository
                val syncAction = AccountSyncAction(accountRepository, 5)
                val gson = repository.gson
                val repositoryAuthProvider = repository.authorizationProvider
                val carDeleteAction = CarDeleteAction(repositoryAuthProvider, gson)
                CarDeleteAction.execute(carDeleteAction, null, null, syncAction, revokeCallback, 19)
            }
        }

        fun notifyRefreshFailed(authProvider: AuthorizationProvider, e: Throwable) = failPendingCallbacks(authProvider, e)

        fun failPendingCallbacks(authProvider: AuthorizationProvider, e: Throwable) {
            authProvider.refreshInProgress.set(false)
            val callbacks = authProvider.pendingCallbacks
            // Walks from the last index down so that removeAt(i) never shifts an entry still to be
            // visited.
            for (i in callbacks.size - 1 downTo 0) {
                val callback = callbacks[i]
                callback.handleFailure(e, false)
                callbacks.removeAt(i)
            }
        }
    }
}
