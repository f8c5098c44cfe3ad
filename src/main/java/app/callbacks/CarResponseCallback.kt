/*
 * Routes REST results for car screens into CarViewModel state, using the integer kind given at
 * construction to decide how a cached or network body is cast and where it is stored. A
 * RestCallback can report a cached value through onCacheResult and a network outcome through
 * onSuccess or onError, and all three switch on the same kind constants. Success branches publish
 * the body and clear the matching loading flags, while error branches log, publish most failures
 * through viewModel.error and clear flags. The trip history kind chains a second request whose
 * callback is a new instance of this class with the refueling kind.
 */
package app.callbacks

import app.api.ActionResponse
import app.api.ApiException
import app.api.ApiResponse
import app.api.CarCapabilities
import app.car2.CarDeleteAction
import app.logging.AppLogger
import app.media.RestCallback
import app.media.TripsFetcher
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.PrivateSettingModel
import com.prirotor.app.entity.logBook.TripsWrapperModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.logBook.RefuelingModel

/**
 * Needed for the list bodies cast to List<CarModel> or List<RefuelingModel>: those casts check
 * only that the body is a List, so a wrong element type shows up later, when an element is read.
 */
@Suppress("UNCHECKED_CAST")
class CarResponseCallback(
    private val viewModel: CarViewModel,
    private val kind: Int
) : RestCallback() {
    /**
     * Cached values are cast without a null check, so the cache must supply a non-null value of
     * the type the kind expects or the cast throws. Only capabilities, car detail, private
     * settings and cars use the cache; any other kind ignores the cached value and leaves every
     * flag untouched.
     */
    override fun onCacheResult(response: Any?) {
        when (kind) {
            KIND_CAPABILITIES -> {
                val body = response as CarCapabilities
                AppLogger.logger.debug("Got car capabilities response from cache: $body")
                viewModel.capabilities.set(body)
            }
            KIND_CAR_DETAIL -> {
                val body = response as CarDetailModel
                AppLogger.logger.debug("Got car detail response from cache: $body")
                viewModel.carDetailState.set(body)
            }
            KIND_PRIVATE_SETTINGS -> {
                val body = response as PrivateSettingModel
                AppLogger.logger.debug("Got car private settings response from cache: $body")
                viewModel.privateSettings.set(body)
            }
            KIND_CARS -> {
                val body = response as List<*>
                AppLogger.logger.debug("Got cars response from cache: $body")
                viewModel.cars.set(body as List<CarModel>)
            }
        }
    }

    /**
     * Unlike the cache path, each REST body is cast as nullable and stored only when present, so
     * an empty body keeps the earlier value, while the loading flags below are still cleared.
     */
    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            KIND_CAPABILITIES -> {
                val body = response.body() as CarCapabilities?
                if (body != null) {
                    AppLogger.logger.debug("Got car capabilities response from REST: $body")
                    viewModel.capabilities.set(body)
                }
            }
            KIND_CAR_DETAIL -> {
                val body = response.body() as CarDetailModel?
                if (body != null) {
                    AppLogger.logger.debug("Got car detail response from REST: $body")
                    viewModel.carDetailState.set(body)
                }
                // Cleared after the body check, so detail loading ends even when the server
                // returned no body.
                viewModel.detailLoading.set(false)
            }
            KIND_PRIVATE_SETTINGS -> {
                val body = response.body() as PrivateSettingModel?
                if (body != null) {
                    AppLogger.logger.debug("Got car private settings response from REST: $body")
                    viewModel.privateSettings.set(body)
                }
                // When privateModePending is set, this settings response also ends the general
                // loading state and turns the pending flag into privateModeDone; with the flag
                // clear, a settings load leaves loading and privateModeDone untouched.
                if (viewModel.privateModePending.get()) {
                    viewModel.loading.set(false)
                    viewModel.privateModePending.set(false)
                    viewModel.privateModeDone.set(true)
                }
            }
            KIND_REFUELING_HISTORY -> {
                // This kind is the second step of the trip history chain, so it clears both
                // historyLoading and the tripsLoading raised before the chained request.
                viewModel.historyLoading.set(false)
                val body = response.body() as List<*>?
                if (body != null) {
                    AppLogger.logger.debug("Got refuelings response from REST: $body")
                    viewModel.refuelings.set(body as List<RefuelingModel>)
                }
                viewModel.tripsLoading.set(false)
            }
            KIND_TRIP_HISTORY -> {
                val body = response.body() as TripsWrapperModel?
                if (body != null) {
                    AppLogger.logger.debug("Got trips response from REST: $body")
                    viewModel.trips.set(body)
                }
                // The chained request starts only when a trip is selected; tripsLoading is raised
                // here and cleared by the refueling callback on either success or error.
                val tripId = viewModel.selectedTripId()
                if (tripId != null) {
                    viewModel.tripsLoading.set(true)
                    // Calendar times become whole epoch seconds as text; for example, 90,500 ms
                    // gives 90500 / 1000 = 90, sent as "90".
                    val from = (viewModel.startCalendar().time.time / 1000).toString()
                    val to = (viewModel.endCalendar().time.time / 1000).toString()
                    val repository = viewModel.accountRepository
                    // Refuelings of the same period are requested once the trips have arrived
                    CarDeleteAction(repository.service, repository.gson).execute(
                        request = TripsFetcher(repository, tripId.toLong(), from, to, 1),
                        callback = CarResponseCallback(viewModel, KIND_REFUELING_HISTORY)
                    )
                } else {
                    // Without a selected trip, trips ends null whatever body was just stored, and
                    // history loading ends here since no refuelings request follows.
                    viewModel.trips.set(null)
                    viewModel.historyLoading.set(false)
                }
            }
            KIND_CARS -> {
                val body = response.body() as List<*>?
                if (body != null) {
                    AppLogger.logger.debug("Got cars response from REST: $body")
                    viewModel.cars.set(body as List<CarModel>)
                }
            }
            KIND_POST_DISTRESS -> {
                val body = response.body() as ActionResponse?
                if (body != null) {
                    AppLogger.logger.debug("Got post distress response from REST: $body")
                    // A null or blank message, such as "  ", is stored as null rather than as
                    // blank text.
                    viewModel.message.value = body.message()?.takeIf { it.isNotBlank() }
                }
            }
            KIND_UPDATE_PRIVATE_MODE -> {
                val body = response.body() as ActionResponse?
                if (body != null) {
                    AppLogger.logger.debug("Got update private mode response from REST: $body")
                    // The private mode flag is set only when the response carries a body; an empty
                    // success body changes nothing.
                    viewModel.setPrivateModeActive(true)
                    viewModel.message.value = body.message()?.takeIf { it.isNotBlank() }
                }
            }
            else -> {
                val body = response.body() as ActionResponse?
                if (body != null) {
                    AppLogger.logger.debug("Got update trailer transport mode response from REST: $body")
                    viewModel.setPrivateModeActive(true)
                    viewModel.message.value = body.message()?.takeIf { it.isNotBlank() }
                }
            }
        }
    }

    /**
     * ApiException failures are only logged, while any other throwable is published through
     * viewModel.error; most branches also clear the loading flags that their request raised.
     */
    override fun onError(throwable: Throwable) {
        when (kind) {
            KIND_CAPABILITIES -> {
                AppLogger.logger.error(throwable, "Failed to get car capabilities")
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
                viewModel.loading.set(false)
                // Readiness is set on this failure path as well, so it does not depend on
                // capabilities having been stored.
                viewModel.setCapabilitiesReady(true)
            }
            KIND_CAR_DETAIL -> {
                AppLogger.logger.error(throwable, "Failed to get car detail")
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
                viewModel.detailLoading.set(false)
                viewModel.loading.set(false)
            }
            KIND_REFUELING_HISTORY -> {
                AppLogger.logger.error(throwable, "Failed to get refuelings")
                viewModel.historyLoading.set(false)
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
                viewModel.tripsLoading.set(false)
            }
            KIND_TRIP_HISTORY -> {
                AppLogger.logger.error(throwable, "Failed to get trips")
                // A failed trips request never starts the refueling step, so both history flags
                // are cleared here instead.
                viewModel.historyLoading.set(false)
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
                viewModel.tripsLoading.set(false)
            }
            KIND_PRIVATE_SETTINGS -> {
                AppLogger.logger.error(throwable, "Failed to get car settings")
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
                viewModel.loading.set(false)
            }
            KIND_CARS -> {
                AppLogger.logger.error(throwable, "Failed to get cars")
                // This kind publishes every failure, including ApiException, unlike the other
                // kinds.
                viewModel.error.value = throwable
                viewModel.loading.set(false)
            }
            KIND_POST_DISTRESS -> {
                AppLogger.logger.error(throwable, "Failed to post distress")
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
            }
            KIND_UPDATE_PRIVATE_MODE -> {
                AppLogger.logger.error(throwable, "Failed to update private mode")
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
            }
            else -> {
                AppLogger.logger.error(throwable, "Failed to update trailer transport mode")
                if (throwable !is ApiException) {
                    viewModel.error.value = throwable
                }
            }
        }
    }

    /**
     * Values passed as kind. The handlers branch only on this number, so each call site must pick
     * the value that matches its request, and the else branches take any value outside 0 to 7.
     */
    companion object {
        const val KIND_CAPABILITIES = 0
        const val KIND_CAR_DETAIL = 1
        const val KIND_PRIVATE_SETTINGS = 2
        const val KIND_REFUELING_HISTORY = 3
        const val KIND_TRIP_HISTORY = 4
        const val KIND_CARS = 5
        const val KIND_POST_DISTRESS = 6
        const val KIND_UPDATE_PRIVATE_MODE = 7
    }
}
