package app.errors

import errors.ApiException

/** The API answered with error code 10002. */
class ApiError10002(message: String?) : ApiException(message)
