package errors

/**
 * An error the API reported with one of its own codes (see app.media.routeApiError). The message
 * is the server's text when it sent one.
 */
open class ApiException(message: String?) : Exception(message)
