package app.action

import app.inspect.ResultCallback
import app.media.RestCallback
import http.ApiResponse

/**
 * The answer to the capabilities request of a reservation's car, under the name ActivityCallback
 * builds it: ResultCallback of the same kind (3: the reservations' view model and the car).
 */
class ModelAction(kind: Int, target: Any?, payload: Any?) : RestCallback() {
    private val callback = ResultCallback(kind, target, payload)

    override fun onSuccess(response: ApiResponse<*>) = callback.onSuccess(response)

    override fun onError(e: Throwable) = callback.onError(e)
}
