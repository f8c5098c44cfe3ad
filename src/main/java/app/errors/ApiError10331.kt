package app.errors

import errors.ApiException

/** The API answered with error code 10331. */
class ApiError10331(message: String?) : ApiException(message)
