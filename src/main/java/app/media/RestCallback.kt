package app.media

import http.ApiResponse

/**
 * Receives the outcome of one request run by the REST runner (app.car2.CarDeleteAction): the
 * server's answer, data read from the local cache, an empty cache, or an error. Every callback is
 * called on the main thread. Subclasses override only what they need.
 */
abstract class RestCallback {
    /** The server answered with a 2xx status; response.body is the parsed body (may be null). */
    open fun onSuccess(response: ApiResponse<*>) {}

    /** The cache loader returned data (a non-empty list or map, or any other non-null value). */
    open fun onCacheResult(data: Any?) {}

    /** The cache loader returned nothing, an empty list or map, or failed. */
    open fun onCacheEmpty() {}

    /** The request failed: no answer, an error status, or an error while handling the answer. */
    open fun onError(e: Throwable) {}
}

/** The request callbacks of AccountRepository are RestCallbacks. */
typealias AccountCallback = RestCallback
