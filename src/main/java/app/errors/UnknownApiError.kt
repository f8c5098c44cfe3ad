package app.errors

import app.network.ActionResponse
import errors.ApiException

/** One of the API's 10338x error codes; the parsed error is kept whole. */
class UnknownApiError(val action: ActionResponse?, message: String?) : ApiException(message)
