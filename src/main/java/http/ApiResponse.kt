package http

import retrofit2.Response

/**
 * A successful REST answer as handed to RestCallback.onSuccess: the parsed body and the Retrofit
 * response it came from.
 */
class ApiResponse<T>(val body: T?, val raw: Response<*>?) {
    override fun toString(): String = "ApiResponse(body=$body)"
}
