/*
 * Routes REST results by kind to one target type: 0 for CarListViewModel, 1 for HelpViewModel, 2
 * for MainActivity, any other kind for AuthorizationProvider. Each branch casts target to its
 * type, so a target that does not match its kind throws ClassCastException. onSuccess and onError
 * handle all four kinds. onCacheResult handles kind 0 only, and cache results for other kinds are
 * dropped.
 */
package app.cars

import java.lang.IllegalStateException
import app.auth.AuthorizationProvider
import app.help.HelpViewModel
import app.logging.AppLogger
import app.media.RestCallback
import app.network.ApiResponse
import app.options.HttpStatusError
import com.prirotor.app.app.MainActivity
import com.prirotor.app.entity.identity.IdentityTokenResponseModel
import com.prirotor.app.entity.login.LoginResponseModel

// Rest callback shared by several targets; kind selects how the target is updated.
class RestCallbackHandler(
    val target: Any,
    val kind: Int,
) : RestCallback() {
    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            0 -> {
                (target as CarListViewModel)
                // A null body leaves carsState unchanged.
                val cars = response.body as List<*>?
                if (cars != null) {
                    AppLogger.log("Got cars response from REST: $cars")
                    target.carsState.e(cars)
                }
            }
            1 -> {
                (target as HelpViewModel)
                val listResponse = response.body as List<*>?
                target.links.e(listResponse ?: emptyList<Any?>())
                target.loading.e(false)
            }
            2 -> {
                target as MainActivity
                val tokenResponse = response.body as IdentityTokenResponseModel?
                val result = tokenResponse?.toLoginDataModel(target.extendedInfo?.auth?.refreshTokenLifetime)
                // In both branches the pending callback runs once and is then set to null, so a
                // later response cannot call it again.
                if (result != null) {
                    AppLogger.log("Got token data from REST: $result")
                    target.pendingResultCallback?.invoke(result)
                    target.pendingResultCallback = null
                } else {
                    target.handleError(IllegalStateException("Token response has no body"))
                    target.pendingResultCallback?.invoke(null)
                    target.pendingResultCallback = null
                }
            }
            else -> {
                target as AuthorizationProvider
                // The flag is cleared before any waiting callback runs.
                target.refreshInProgress.set(false)
                val tokenData = (response.body as LoginResponseModel?)?.tokenData
                val callbacks = target.pendingCallbacks
                if (tokenData != null) {
                    AppLogger.log("Token refreshed: $tokenData")
                    // With no current authorization, updateWith is skipped and null is saved.
                    target.saveAuthorization(target.currentAuthorization?.updateWith(tokenData), true)
                    // Notify the waiting callbacks from the last one to the first
                    fun invokeCallback(i: Int) {
                        if (i < 0) return
                        callbacks[i].onResult(null, true)
                        callbacks.removeAt(i)
                        invokeCallback(i - 1)
                    }
                    invokeCallback(callbacks.size - 1)
                } else {
                    AppLogger.warn("Failed to refresh token (empty tokenData)")
                    // Same walk from the last callback to the first, but each callback gets an
                    // error and false. User data is cleared only after every callback has been
                    // told.
                    fun failCallback(i: Int) {
                        if (i < 0) return
                        val callback = callbacks[i]
                        callback.onResult(IllegalStateException("Refresh token response has no body"), false)
                        callbacks.removeAt(i)
                        failCallback(i - 1)
                    }
                    failCallback(callbacks.size - 1)
                    target.clearUserData(null)
                }
            }
        }
    }

    override fun onCacheResult(data: Any?) {
        when (kind) {
            0 -> {
                (target as CarListViewModel)
                // The cast is to a non-null List, so null cache data throws here instead of being
                // skipped.
                val cars = data as List<*>
                AppLogger.log("Got cars response from cache: $cars")
                target.carsState.e(cars)
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            0 -> {
                (target as CarListViewModel)
                AppLogger.error(e, "Failed to get cars")
                // The error goes to refreshEvent and loading is reset, while carsState keeps its
                // earlier cars.
                target.refreshEvent.k(e)
                target.loading.e(false)
            }
            1 -> {
                (target as HelpViewModel)
                AppLogger.error(e, "Failed to get guide links")
                // An empty list replaces the links, so the view drops stale entries and also gets
                // the error.
                target.links.e(emptyList<Any?>())
                target.errorEvent.k(e)
                target.loading.e(false)
            }
            2 -> {
                (target as MainActivity)
                AppLogger.error(e, "Failed to get token")
                // The pending callback gets null before handleError runs, and is then cleared.
                target.pendingResultCallback?.invoke(null)
                target.pendingResultCallback = null
                target.handleError(e)
            }
            else -> {
                (target as AuthorizationProvider)
                AppLogger.error(e, "Failed to refresh token (onRestError)")
                // Pending callbacks fail first in every case; user data may be cleared only after
                // that.
                AuthorizationProvider.failPendingCallbacks(target, e)
                val error = e as? HttpStatusError
                // Client errors mean the refresh token is no longer accepted
                if (error != null && (error.response.code() in 400..499)) target.clearUserData(null)
            }
        }
    }
}
