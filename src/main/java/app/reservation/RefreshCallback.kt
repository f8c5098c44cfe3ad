package app.reservation

import app.logging.AppLogger
import app.media.RestCallback
import com.prirotor.app.entity.reservation.ReservationLinkModel
import com.prirotor.app.entity.reservation.ReservationModel
import http.ApiResponse

/**
 * The answers of the reservations screen's requests, by kind: 0 the reservations (GET
 * reservations), 1 the reservation links (GET reservation/link, asked by the action button).
 */
class RefreshCallback(val viewModel: ReservationViewModel, val kind: Int) : RestCallback() {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            0 -> {
                AppLogger.log("Got reservations from REST: ${response.body}")
                viewModel.showReservations(response.body as List<ReservationModel>?)
                viewModel.setLoading(false)
            }
            else -> {
                val links = response.body as List<ReservationLinkModel>?
                AppLogger.log("Got reservation links from REST: $links")
                viewModel.links = links
                viewModel.refreshing.set(false)
                viewModel.linksEvent.post(links)
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            0 -> {
                AppLogger.error(e, "Failed to get reservations")
                viewModel.showError(e)
                viewModel.setLoading(false)
            }
            else -> {
                AppLogger.error(e, "Failed to get reservation links")
                viewModel.refreshing.set(false)
                // No links: the screen says the reservation could not be opened.
                viewModel.linksEvent.post(null)
            }
        }
    }
}
