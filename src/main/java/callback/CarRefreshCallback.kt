package callback

import app.media.RestCallback
import com.prirotor.app.app.MainActivity
import http.ApiResponse

/**
 * The car list was reloaded for a car that was just added (push "carAdded"): the car is then
 * selected; a failure is shown and the loading indicator hidden.
 */
class CarRefreshCallback(val carId: Long, val activity: MainActivity) : RestCallback() {
    override fun onSuccess(response: ApiResponse<*>) {
        activity.selectCar(carId, false)
    }

    override fun onError(e: Throwable) {
        activity.handleError(e)
        activity.loadingState.set(false)
    }
}
