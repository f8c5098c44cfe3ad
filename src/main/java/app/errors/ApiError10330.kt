package app.errors

import errors.ApiException

/** The API answered with error code 10330. */
class ApiError10330(message: String?) : ApiException(message)
