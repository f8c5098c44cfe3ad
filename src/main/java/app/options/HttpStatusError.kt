/*
 * Gives app.options code the name HttpStatusError for app.errors.HttpStatusError, with no import
 * needed.
 */
package app.options

typealias HttpStatusError = app.errors.HttpStatusError
