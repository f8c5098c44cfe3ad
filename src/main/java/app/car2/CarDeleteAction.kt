package app.car2

import app.auth.AuthorizationProvider
import app.logging.AppLogger
import app.media.CacheItemTypeToken
import app.media.CacheListTypeToken
import app.media.ErrorDispatchAction
import app.media.RestCallback
import app.media.RestFailureHandler
import app.media.RestUseCase
import app.media.cacheFirstLoad
import app.network.ActionResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Runs one REST request: optionally reads the cache first (cacheLoader, answered through
 * onCacheResult/onCacheEmpty), then calls the server (request returns the Retrofit Deferred). A
 * success goes to onSuccess and then to cacheWriter; a first 401 refreshes the token and repeats
 * the call once; other failures are parsed into the typed errors and go to onError.
 */
class CarDeleteAction(val authProvider: AuthorizationProvider, val gson: Gson) {

    /**
     * isRetry set means a 401 is not answered with a token refresh; the token and refresh requests
     * themselves run that way.
     */
    fun execute(
        cacheLoader: (() -> Any?)? = null,
        cacheWriter: ((Any) -> Unit)? = null,
        request: () -> Any?,
        callback: RestCallback? = null,
        isRetry: Boolean = false,
    ) {
        val scope = CoroutineScope(Dispatchers.IO)
        @Suppress("UNCHECKED_CAST")
        val caller: () -> Deferred<Response<Any>> = { request() as Deferred<Response<Any>> }
        val cacheWrite: (Any) -> Unit = cacheWriter ?: {}
        scope.launch {
            if (cacheLoader != null) {
                cacheFirstLoad(cacheLoader, callback)
            }
            loadFromRest(scope, caller, cacheWrite, callback, isRetry)
        }
    }

    fun loadFromRest(
        scope: CoroutineScope,
        caller: () -> Deferred<Response<Any>>,
        cacheWrite: (Any) -> Unit,
        callback: RestCallback?,
        isRetry: Boolean,
    ) {
        scope.launch {
            try {
                val response = caller.invoke().await()
                if (response.isSuccessful) {
                    RestUseCase(callback, { body -> if (body != null) cacheWrite(body) }, response).execute()
                } else {
                    // On the main thread, where the token refresh keeps its waiting calls and answers them.
                    withContext(Dispatchers.Main) {
                        RestFailureHandler(response, isRetry, this@CarDeleteAction, callback, scope, caller, cacheWrite).handle()
                    }
                }
            } catch (throwable: Throwable) {
                AppLogger.logger.error(throwable, "UseCase Failed to load data from REST")
                ErrorDispatchAction(callback, throwable).invoke(this)
            }
        }
    }

    /** The error body of a failed answer: the first of a list of ActionResponses, or a single one. */
    fun parseApiError(response: Response<*>): ActionResponse? {
        val error = try {
            response.errorBody()?.string()
        } catch (e: Exception) {
            null
        } ?: return null
        return try {
            gson.fromJson<List<ActionResponse>>(error, CacheListTypeToken().type)?.firstOrNull()
        } catch (e: Exception) {
            try {
                gson.fromJson<ActionResponse>(error, CacheItemTypeToken().type)
            } catch (e: Exception) {
                null
            }
        }
    }

    companion object {
        /**
         * The call shape the callers use: mask bit 16 clear means isRetry was given (as true), as
         * for the token requests; set means the default, false.
         */
        @JvmStatic
        fun execute(
            action: CarDeleteAction,
            cacheLoader: (() -> Any?)?,
            cacheWriter: ((Any) -> Unit)?,
            remote: () -> Any?,
            callback: RestCallback?,
            mask: Int,
        ) {
            action.execute(cacheLoader, cacheWriter, remote, callback, mask and 16 == 0)
        }

        @JvmStatic
        fun executeDefault(
            action: CarDeleteAction,
            cacheLoader: (() -> Any?)?,
            cacheWriter: ((Any) -> Unit)?,
            remote: () -> Any?,
            callback: RestCallback?,
            mask: Int,
        ) = execute(action, cacheLoader, cacheWriter, remote, callback, mask)
    }
}
