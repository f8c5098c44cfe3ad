package app.errors

import errors.ApiException

/** The API answered with error code 10004. */
class ApiError10004(message: String?) : ApiException(message)
