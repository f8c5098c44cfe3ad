/*
 * Wraps a failed server answer together with its parsed error body and Retrofit response. The
 * message is the body's non-blank message, or else the HTTP status and reason.
 */
package app.errors

import app.network.ActionResponse
import retrofit2.Response

/** An answer with status 500 or above. */
open class ServerResponseError(val action: ActionResponse?, val response: Response<*>) :
    Exception(action?.message?.takeIf { it.isNotBlank() } ?: "HTTP ${response.code()} ${response.message()}") {

    // of chooses the subtype from response.code() alone.
    companion object {
        /** ServiceUnavailableException for 503, else a ServerResponseError. */
        fun of(action: ActionResponse?, response: Response<*>): ServerResponseError =
            if (response.code() == 503) errors.ServiceUnavailableException(action, response)
            else ServerResponseError(action, response)
    }
}
