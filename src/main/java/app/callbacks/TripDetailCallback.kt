/*
 * Handles two separate REST results, chosen by which public constructor is used: a trip detail
 * load that fills CarViewModel.tripDetails and works through a list of pending trip ids, and a
 * capabilities load that feeds MainActivity.uploadPhotos. The private constructor keeps kind,
 * source and payload consistent, and each branch casts source and payload back to the types its
 * constructor accepted.
 */
package app.callbacks

import errors.ApiException
import http.ApiResponse
import capabilities.CarCapabilities
import app.logging.AppLogger
import app.media.RestCallback
import com.prirotor.app.app.MainActivity
import com.prirotor.app.entity.logBook.TripModel

class TripDetailCallback private constructor(
    private val kind: Int,
    private val tripId: Long,
    private val source: Any,
    private val payload: Any
) : RestCallback() {
    constructor(source: MainActivity, tripId: Long, payload: ArrayList<*>) : this(KIND_PHOTO, tripId, source, payload)

    constructor(source: List<*>, payload: CarViewModel, tripId: Long) : this(KIND_TRIP_DETAIL, tripId, source, payload)

    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            KIND_TRIP_DETAIL -> {
                val body = response.body as TripModel?
                val viewModel = payload as CarViewModel
                if (body != null) {
                    AppLogger.logger.debug("Got trip detail response from REST: $body")
                    // A missing map is replaced by a new HashMap, and the map is set back so the
                    // field receives it even when it was newly created.
                    val details = viewModel.tripDetails.get() ?: HashMap()
                    details[tripId] = body
                    viewModel.tripDetails.set(details)
                }
                val tripIds = source as List<*>
                // source holds the ids still pending, including this one. With one id or none
                // left, this was the last trip, so loading ends and trips are refreshed if tripIds
                // is set. A null body still advances the list.
                if (tripIds.size <= 1) {
                    viewModel.tripLoading.set(false)
                    if (viewModel.tripIds.get() != null) {
                        viewModel.refreshTrips()
                    }
                } else {
                    // Continue with the remaining trips, without the one just loaded
                    viewModel.setTripIds(ArrayList(tripIds.filter { (it as Number).toLong() != tripId }))
                }
            }
            else -> {
                val body = response.body as CarCapabilities?
                AppLogger.logger.debug("Got capabilities response from REST: $body")
                val activity = source as MainActivity
                @Suppress("UNCHECKED_CAST")
                val photos = payload as ArrayList<String>
                activity.uploadPhotos(tripId, photos, body)
            }
        }
    }

    override fun onError(throwable: Throwable) {
        when (kind) {
            KIND_TRIP_DETAIL -> {
                AppLogger.logger.error(throwable, "Failed to get trip detail")
                val viewModel = payload as CarViewModel
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
                // A failed detail load does not advance the pending ids; only tripLoading is
                // cleared.
                viewModel.tripLoading.set(false)
            }
            else -> {
                AppLogger.logger.error(throwable, "Failed to get capabilities")
                val activity = source as MainActivity
                activity.handleError(throwable)
                @Suppress("UNCHECKED_CAST")
                val photos = payload as ArrayList<String>
                // Photos are still uploaded when the capabilities load fails, with null
                // capabilities, after the error is handed to the activity.
                activity.uploadPhotos(tripId, photos, null)
            }
        }
    }

    companion object {
        private const val KIND_TRIP_DETAIL = 0
        private const val KIND_PHOTO = 1
    }
}
