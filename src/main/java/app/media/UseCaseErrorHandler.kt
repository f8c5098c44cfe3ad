package app.media

import app.car2.CarDeleteAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Handles a failed load: either asks the use case to load again from REST,
 * or reports the error to the callback on the main thread.
 * [variant] selects which of the two failure paths is used.
 */
class UseCaseErrorHandler(
    val useCase: CarDeleteAction,
    val scope: CoroutineScope,
    val caller: () -> Deferred<Response<Any>>,
    val cacheWrite: (Any) -> Unit,
    val callback: AccountCallback?,
    val variant: Int
) {
    /**
     * When attemptedRefresh is true, the load is retried from REST with the last flag set,
     * whatever the error. Otherwise the error is reported later, from a coroutine in scope.
     */
    /** The name the token refresh's result (ResultCallback 4) uses. */
    fun onComplete(error: Throwable?, attemptedRefresh: Boolean) = handleFailure(error, attemptedRefresh)

    fun handleFailure(error: Throwable?, attemptedRefresh: Boolean) {
        when (variant) {
            0 -> if (attemptedRefresh) {
                useCase.loadFromRest(scope, caller, cacheWrite, callback, true)
            } else {
                scope.launch {
                    // A null error becomes a plain RuntimeException, so onError never receives
                    // null. With no callback, nothing is reported.
                    callback?.let { withContext(Dispatchers.Main) { it.onError(error ?: RuntimeException()) } }
                }
            }

            else -> if (attemptedRefresh) {
                useCase.loadFromRest(scope, caller, cacheWrite, callback, true)
            } else {
                scope.launch {
                    callback?.let { withContext(Dispatchers.Main) { it.onError(error ?: RuntimeException()) } }
                }
            }
        }
    }
}
