/*
 * Delivers a successful response. The whole response goes to the cache callback on Main first, and
 * after that a non-null body goes to onResult on Default.
 */
package app.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import retrofit2.Response

class RestUseCase(private val cache: RestCallback?, private val onResult: ((Any?) -> Unit)?, private val response: Response<*>) {
    suspend fun execute() {
        cache?.let { withContext(Dispatchers.Main) { CacheWriter(it, response).write() } }

        // A null body skips onResult and only logs a message; when onResult is null, nothing is
        // logged.
        onResult?.let { success -> response.body()?.let { body ->
            withContext(Dispatchers.Default) { CacheInvoker(success, body).execute() }
        } ?: AppLogger.logger.debug("UseCase REST result is empty") }
    }
}
