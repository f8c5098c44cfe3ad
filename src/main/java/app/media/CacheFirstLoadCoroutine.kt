/*
 * Loads cached data off the main thread and reports to an optional callback on the main thread: a
 * non-empty value goes to onCacheResult, while a failed load, a null result, or an empty list or
 * map goes to onCacheEmpty.
 */
package app.media

import app.logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T : Any> cacheFirstLoad(
    cacheLoader: () -> T?,
    callback: AccountCallback?
) {
    // Exceptions from the loader are logged and turned into null, so a broken cache ends in
    // onCacheEmpty and is not rethrown.
    val cachedData = withContext(Dispatchers.Default) {
        try {
            cacheLoader()
        } catch (e: Throwable) {
            AppLogger.logger.error(e, "UseCase Failed to load cache")
            null
        }
    }

    if (cachedData != null) {
        // Empty lists and maps count as no data; any other value counts as data.
        val hasData = when (cachedData) {
            is List<*> -> cachedData.isNotEmpty()
            is Map<*, *> -> cachedData.isNotEmpty()
            else -> true
        }

        if (hasData) {
            callback?.let { withContext(Dispatchers.Main) { it.onCacheResult(cachedData) } }
            return
        } else {
            AppLogger.logger.warn("UseCase Cache is empty")
            callback?.let { withContext(Dispatchers.Main) { it.onCacheEmpty() } }
            return
        }
    }

    callback?.let { withContext(Dispatchers.Main) { it.onCacheEmpty() } }
}
