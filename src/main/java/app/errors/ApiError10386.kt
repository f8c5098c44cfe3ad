package app.errors

import errors.ApiException

/** The API answered with error code 10386. */
class ApiError10386(message: String?) : ApiException(message)
