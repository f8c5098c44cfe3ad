/*
 * Routes each REST answer of the trip settings into TalveVanViewModel: onSuccess stores the body
 * in the field that kind selects, so observers of settings, sectionsA and sectionsB get a value
 * even for an empty answer.
 */
package app.talvevan

import app.logging.AppLogger
import app.media.RestCallback
import com.prirotor.app.entity.TalveVan.TripsSettingsModel
import http.ApiResponse

/**
 * The answers to TalveVanTask, by the same kind: 0 the settings, 1 the drivers, 2 the code list, 3
 * the settings saved. A failure ends loading and is published to errorEvent.
 */
class TalveVanCallback(val viewModel: TalveVanViewModel, val kind: Int) : RestCallback() {
    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            0 -> {
                AppLogger.logger.debug("Got ride setting response from REST: ${response.body}")
                // A null body is stored as an empty TripsSettingsModel, so settings never holds
                // null after an answer.
                viewModel.settings.set(response.body as TripsSettingsModel? ?: TripsSettingsModel())
            }
            1 -> {
                AppLogger.logger.debug("Got drivers response from REST: ${response.body}")
                // A null body is stored as an empty list, not as null.
                viewModel.sectionsB.set(response.body as List<*>? ?: emptyList<Any>())
            }
            2 -> {
                AppLogger.logger.debug("Got general codelist response from REST: ${response.body}")
                viewModel.sectionsA.set(response.body as List<*>? ?: emptyList<Any>())
            }
            else -> {
                // Every kind other than 0, 1 or 2 lands here, not only 3; loading ends before
                // saveEvent is published.
                AppLogger.logger.debug("Got update ride setting response from REST: ${response.body}")
                viewModel.isLoading.set(false)
                viewModel.saveEvent.setValue(response.body)
            }
        }
    }

    override fun onError(e: Throwable) {
        AppLogger.logger.error(e, "Failed to load or save the ride setting (kind $kind)")
        viewModel.isLoading.set(false)
        viewModel.errorEvent.setValue(e)
    }
}
