/*
 * Runs one REST call and sends its outcome to a cache writer and an optional callback. A
 * successful body is written to the cache before onSuccess receives it. An error response is
 * mapped by routeApiError and may be followed by another REST load. A thrown exception is logged
 * and passed to onError. Callback calls run on the main thread.
 */
package app.media

import app.car2.CarDeleteAction
import app.logging.AppLogger
import app.network.ActionResponse
import http.ApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun fetchRemote(
    caller: () -> Deferred<Response<Any>>,
    repository: CarDeleteAction,
    viewModelScope: CoroutineScope,
    cacheWrite: (Any) -> Unit,
    callback: AccountCallback?,
    useForegroundCacheForErrors: Boolean
) {
    try {
        // await rethrows any failure of the deferred request, and the catch block below reports it
        // through onError.
        val response = caller.invoke().await()

        if (response.isSuccessful) {
            viewModelScope.launch {
                // A successful response with a null body neither writes the cache nor calls the
                // callback.
                response.body()?.let { body ->
                    cacheWrite(body)
                    callback?.let { withContext(Dispatchers.Main) { it.onSuccess(ApiResponse(body, response)) } }
                }
            }
        } else {
            viewModelScope.launch {
                if (callback != null) {
                    withContext(Dispatchers.Main) {
                        routeApiError(
                            apiError = repository.parseApiError(response),
                            listener = callback,
                            errorEntityName = ActionResponse::class.java.simpleName,
                            apiResponse = response,
                        )
                    }
                }

                // When this is set, the error report is followed by another loadFromRest call,
                // with its last argument set to true.
                if (useForegroundCacheForErrors) {
                    repository.loadFromRest(viewModelScope, caller, cacheWrite, callback, true)
                }
            }
        }
    } catch (throwable: Throwable) {
        AppLogger.logger.error(throwable, "UseCase Failed to load data from REST")
        callback?.let {
            withContext(Dispatchers.Main) {
                it.onError(throwable)
            }
        }
    }
}
