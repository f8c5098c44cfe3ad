/*
 * Delivers a stored error to the callback on the main thread; a null callback does nothing, and a
 * null error becomes a plain RuntimeException.
 */
package app.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ErrorDispatchAction(private val callback: AccountCallback?, private val error: Throwable?) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        callback?.let {
            withContext(Dispatchers.Main) { callback.onError(error ?: RuntimeException()) }
        }
    }
}
