package app.errors

import errors.ApiException

/** The API answered with error code 10100. */
class ApiError10100(message: String?) : ApiException(message)
