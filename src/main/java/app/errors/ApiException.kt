package app.errors

/** The API error type (errors.ApiException) under this package's name. */
typealias ApiException = errors.ApiException
