package account

import app.logging.AppLogger
import app.media.AccountRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * Reads the stored car list (run on a background dispatcher) and hands it to callback on the main
 * thread; null when it can't be read.
 */
class SelectCarTask(
    val callback: (Any?) -> Unit,
    val repository: AccountRepository,
    val continuation: Continuation<Unit>?
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val items = try {
            repository.database.carDao().loadAll()
        } catch (e: Exception) {
            AppLogger.logger.error(e, "Failed to read the stored cars")
            null
        }
        coroutineScope.launch(Dispatchers.Main) { callback(items) }
        return Unit
    }
}
