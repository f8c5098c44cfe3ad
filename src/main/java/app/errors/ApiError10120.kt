package app.errors

import errors.ApiException

/** The API answered with error code 10120. */
class ApiError10120(message: String?) : ApiException(message)
