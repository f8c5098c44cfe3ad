package app.util

/** An error status from the API (app.errors.HttpStatusError). */
typealias HttpStatusError = app.errors.HttpStatusError
