/*
 * Decides what happens to a failed REST response. A 401 on a first attempt asks the auth provider
 * to refresh the token and hands it a UseCaseErrorHandler that carries the retry and failure
 * callbacks. Any other code, or any failure on a retry, has its error body parsed on the IO
 * dispatcher and is reported through the cache callback.
 */
package app.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import retrofit2.Response
import app.car2.CarDeleteAction

class RestFailureHandler(
    private val response: Response<*>,
    private val isRetry: Boolean,
    private val client: CarDeleteAction,
    private val cache: RestCallback?,
    private val tokenRefresher: CoroutineScope,
    private val onRefreshed: () -> Deferred<Response<Any>>,
    private val onFailure: (Any) -> Unit
) {
    suspend fun handle() {
        AppLogger.logger.warn("UseCase Failed to load REST data with code ${response.raw().code}")

        // Checking isRetry stops a retried request that gets 401 again from starting another
        // refresh. With a null cache the failure goes no further than the warning log above.
        if (isRetry || response.raw().code != 401) {
            cache?.let { withContext(Dispatchers.IO) { CachedResultParser(response, client, it).parse() } }
            return
        }

        AppLogger.logger.info("UseCase About to refresh token")

        client.authProvider.refreshTokenIfNeeded(UseCaseErrorHandler(client, tokenRefresher, onRefreshed, onFailure, cache, 1))
    }
}
