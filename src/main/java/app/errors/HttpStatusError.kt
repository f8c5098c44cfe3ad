package app.errors

import app.network.ActionResponse
import retrofit2.Response

/**
 * A non-2xx answer below 500 that carries no error code the app knows. action is the parsed error
 * body, if any; response the Retrofit response (response.code() is the HTTP status).
 */
open class HttpStatusError(val action: ActionResponse?, val response: Response<*>) :
    Exception(action?.message?.takeIf { it.isNotBlank() } ?: "HTTP ${response.code()} ${response.message()}") {

    companion object {
        /** The error for the status of response: the named kinds for 400, 401, 403, 409 and 423. */
        fun of(action: ActionResponse?, response: Response<*>): HttpStatusError = when (response.code()) {
            400 -> errors.BadRequestError(action, response)
            401 -> errors.AuthRequiredException(action, response)
            403 -> errors.ForbiddenError(action, response)
            409 -> errors.ConflictError(action, response)
            423 -> errors.AccountLockedError(action, response)
            else -> HttpStatusError(action, response)
        }
    }
}
