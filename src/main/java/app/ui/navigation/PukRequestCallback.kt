package app.ui.navigation

import app.inspect.ResultCallback
import app.logging.AppLogger
import app.media.RestCallback
import app.network.ActionResponse
import http.ApiResponse

/** The PUK screen's requests: mode 0 the registration with the PUK (auth/mobile), else a new PUK (auth/puk). */
class PukRequestCallback(
    private val viewModel: DetailViewModel,
    private val mode: Int
) : RestCallback() {

    override fun onSuccess(response: ApiResponse<*>) {
        val responseBody = response.body as ActionResponse?
        when (mode) {
            0 -> {
                AppLogger.logger.debug("Got authorize mobile with PUK response from REST: $responseBody")
                val mobileDeviceGuid = responseBody?.mobileDeviceGuid
                if (mobileDeviceGuid != null && mobileDeviceGuid.isNotBlank()) {
                    // As after a login: the current user is loaded, then the screen moves on.
                    viewModel.repository.loadAll(ResultCallback(2, viewModel, mobileDeviceGuid))
                } else {
                    viewModel.isSaving.set(false)
                }
            }
            else -> {
                AppLogger.logger.debug("Got new PUK response from REST: $responseBody")
                viewModel.isSaving.set(false)
            }
        }
    }

    override fun onError(e: Throwable) {
        AppLogger.logger.error(e, if (mode == 0) "Failed to authorize mobile with PUK" else "Failed to request a new PUK")
        viewModel.errorEvent.post(e)
        viewModel.isSaving.set(false)
    }
}
