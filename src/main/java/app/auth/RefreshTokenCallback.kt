/*
 * Handles the identity info response in the token refresh chain started by IdentityCallback. When
 * the response names a token endpoint, it posts a refresh request with the refresh token and the
 * device token. The result goes to a TokenResultCallback that also holds the extended info. When
 * the endpoint is missing or the lookup fails, pending callbacks are failed with the error.
 */
package app.auth

import java.lang.IllegalStateException as KoinAlreadyStartedException
import app.car2.CarDeleteAction
import app.inspect.ResultCallback as TokenResultCallback
import com.prirotor.app.entity.identity.IdentityInfoModel
import com.prirotor.app.entity.info.ExtendedInfoModel
import http.ApiResponse
import logging.AppLogger
import app.media.AccountRepository
import app.media.RefreshTokenRequest
import app.media.RestCallback

class RefreshTokenCallback(
    val client: AccountRepository,
    val refreshToken: String?,
    val authManager: AuthorizationProvider,
    val extendedInfo: ExtendedInfoModel?,
) : RestCallback() {

    override fun onSuccess(result: ApiResponse<*>) {
        val loginId = result.body as IdentityInfoModel?
        val tokenEndpoint = loginId?.tokenEndpoint

        if (tokenEndpoint != null) {
            AppLogger.instance.info("Got identity info from REST: $loginId")
            val deviceToken = client.deviceToken()
            val callback = TokenResultCallback(4, authManager, extendedInfo)
            val json = client.gson
            val provider = client.authorizationProvider
            val action = CarDeleteAction(provider, json)
            // the last argument marks which parameters take their default values
            CarDeleteAction.execute(action, null, null,
                RefreshTokenRequest(client, tokenEndpoint, refreshToken, deviceToken), callback, 3)
            // Returning here keeps the failure path below from also running once the request is
            // posted.
            return
        }

        val error = KoinAlreadyStartedException("Identity info response has no token endpoint")
        AppLogger.instance.error(error, "Failed to refresh token")
        // A null body is treated the same as a body without a token endpoint.
        AuthorizationProvider.failPendingCallbacks(authManager, error)
    }

    override fun onError(exception: Throwable) {
        AppLogger.instance.error(exception, "Failed to get identity info")
        AuthorizationProvider.failPendingCallbacks(authManager, exception)
    }
}
