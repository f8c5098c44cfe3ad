package app.reservation

import app.logging.AppLogger
import app.main.ActivityCallback
import app.media.RestCallback
import com.prirotor.app.entity.car.CarModel
import http.ApiResponse

/**
 * The answer to a tapped reservation (AccountRepository.fetchReservation: the user's cars): the
 * reserved car is looked up, then its stored capabilities (ActivityCallback kind 2, which asks the
 * server when none are stored) before it becomes the active car.
 */
class StatusCallback(val viewModel: ReservationViewModel, val reservationId: Long) : RestCallback() {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: ApiResponse<*>) {
        val car = viewModel.findCar(reservationId, response.body as List<CarModel>?)
        if (car == null) {
            AppLogger.warn("The car of reservation $reservationId is not among the user's cars")
            viewModel.loading.set(false)
            viewModel.emptyObserver.postValue(viewModel.reservations.isNullOrEmpty())
            return
        }
        viewModel.repository.loadItem(car.carId, ActivityCallback(viewModel, car, car.carId))
    }

    override fun onError(e: Throwable) {
        AppLogger.error(e, "Failed to get the car of reservation $reservationId")
        viewModel.showError(e)
        viewModel.loading.set(false)
    }
}
