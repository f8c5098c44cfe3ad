package app.errors

import errors.ApiException

/** The API answered with error code 10137. */
class ApiError10137(message: String?) : ApiException(message)
