/*
 * Delivers REST results to DefectsViewModel, with type choosing the request: 0 for the defects
 * list and any other value for the new defect link. Successes write into the view model's
 * observable state and errors go to errorEvent. Each path clears the matching loading flag, except
 * the one that receives a non-null defects list.
 */
package defects

import api.ApiResponse
import com.prirotor.app.entity.defect.DefectModel
import http.LinkResponse
import logging.AppLogger
import app.media.RestCallback

class DefectsCallback(
    val viewModel: DefectsViewModel,
    val type: Int
) : RestCallback() {

    override fun onSuccess(response: ApiResponse<*>) {
        when (type) {
            0 -> {
                val defects = response.body as List<DefectModel>?
                if (defects != null) {
                    AppLogger.logger.info("Got defects response from REST: $defects")
                    // Only responseDefects is set here; loadDefects clears isLoading after it maps
                    // a non-null list.
                    viewModel.responseDefects.set(defects)
                } else {
                    viewModel.isLoading.set(false)
                }
            }

            else -> {
                val data = response.body as LinkResponse?
                AppLogger.logger.info("Got new defect link response from REST: $data")
                // A null body posts a null link.
                viewModel.newDefectLinkEvent.value = data?.string()
                viewModel.isLinkLoading.set(false)
            }
        }
    }

    override fun onError(e: Throwable) {
        when (type) {
            0 -> {
                AppLogger.logger.error(e, "Failed to get defects")
                viewModel.errorEvent.value = e
                viewModel.isLoading.set(false)
            }

            else -> {
                AppLogger.logger.error(e, "Failed to get new defect link")
                viewModel.errorEvent.value = e
                viewModel.isLinkLoading.set(false)
            }
        }
    }
}
