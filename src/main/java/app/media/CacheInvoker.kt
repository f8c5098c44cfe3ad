/*
 * Runs a callback on a value, logging anything it throws instead of rethrowing.
 */
package app.media

import logging.AppLogger

class CacheInvoker(private val callback: (Any?) -> Unit, private val data: Any?) {
    suspend fun execute() {
        try {
            callback(data)
        } catch (e: Throwable) {
            AppLogger.logger.error(e, "UseCase Failed to cache data")
        }
    }
}
