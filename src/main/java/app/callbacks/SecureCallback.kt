/*
 * Handles the reply to a secure on/off post from the dashboard. It passes errors and the server's
 * message to the view model, and isPosting ends false on every path.
 */
package app.callbacks

import app.errors.ApiException
import app.http.ApiResponse
import app.logging.AppLogger
import app.network.ActionResponse
import app.media.RestCallback
import app.util.emit as k

class SecureCallback(
    private val viewModel: DashboardViewModel,
    private val isSecure: Boolean
) : RestCallback() {
    override fun onError(e: Throwable) {
        AppLogger.error(e, "Failed to post secure($isSecure)")
        // An ApiException is only logged, never sent to errorEvent.
        if (e !is ApiException) {
            viewModel.errorEvent.k(e)
        }
        viewModel.isPosting.value = false
    }

    override fun onSuccess(response: ApiResponse<*>) {
        (response.body as ActionResponse?)?.let { body ->
            AppLogger.debug("Got secure($isSecure) response from REST: $body")
            viewModel.secureMessage.k(
                if (body.message.isNullOrBlank()) {
                    null
                } else {
                    body.message
                }
            )
            viewModel.scheduleUpdate()
        }
        viewModel.isPosting.value = false
    }
}
