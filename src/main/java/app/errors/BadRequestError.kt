package app.errors

/** HTTP 400 (errors.BadRequestError) under this package's name. */
typealias BadRequestError = errors.BadRequestError
