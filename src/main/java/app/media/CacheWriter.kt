/*
 * Wraps a response and its body in ApiResponse and passes it to onSuccess.
 */
package app.media

import http.ApiResponse
import retrofit2.Response

class CacheWriter(private val cache: RestCallback, private val response: Response<*>) {
    suspend fun write() {
        cache.onSuccess(ApiResponse(response.body(), response))
    }
}
