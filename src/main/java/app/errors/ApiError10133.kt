package app.errors

import errors.ApiException

/** The API answered with error code 10133. */
class ApiError10133(message: String?) : ApiException(message)
