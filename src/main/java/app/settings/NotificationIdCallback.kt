/*
 * REST callback that only logs: on success it casts the response body to ActionResponse and writes
 * a debug line, and on error it logs the throwable with a failure message.
 */
package app.settings

import app.network.ActionResponse
import http.ApiResponse
import app.logging.AppLogger
import app.media.RestCallback

/**
 * Logs the REST result of an update request; [kind] selects which request the messages describe.
 */
class NotificationIdCallback(val kind: Int) : RestCallback() {

    override fun onSuccess(result: ApiResponse<*>) {
        // Kinds 0, 1 and 2 each have their own message, and any other value, negatives included,
        // uses the generic notification id text; a body of another type throws ClassCastException
        // in every branch.
        when (kind) {
            2 -> {
                val response = result.body as ActionResponse
                AppLogger.debug("Got HMS notification id response from REST: $response")
            }
            1 -> {
                val response = result.body as ActionResponse
                AppLogger.debug("Got GMS notification id response from REST: $response")
            }
            0 -> {
                val response = result.body as ActionResponse
                AppLogger.debug("Got update version number response from REST: $response")
            }
            else -> {
                val response = result.body as ActionResponse
                AppLogger.debug("Got notification id response from REST: $response")
            }
        }
    }
    override fun onError(error: Throwable) {
        // The kind mapping matches onSuccess, so kind 3 logs the generic notification id failure.
        when (kind) {
            2 -> AppLogger.error(error, "Failed to update HMS notification id")
            1 -> AppLogger.error(error, "Failed to update GMS notification id")
            0 -> AppLogger.error(error, "Failed to update version number")
            else -> AppLogger.error(error, "Failed to update notification id")
        }
    }
}
