/*
 * Reads the error body of a failed response into an ActionResponse and passes it, with its message
 * and the response, to routeApiError on the main thread. The body is tried first as a JSON list
 * and then as a single object. If both parses fail or the body is missing, both the action and the
 * message are null.
 */
package app.media

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ActionResponse
import retrofit2.Response
import app.car2.CarDeleteAction

class CachedResultParser(private val response: Response<*>, private val client: CarDeleteAction, private val cache: RestCallback) {
    suspend fun parse() {
        // The error body holds either a list of responses or a single one
        val action = response.errorBody()?.string()?.let { error ->
            try {
                // firstOrNull turns an empty list into null, and only the first entry of a longer
                // list is used.
                client.gson.fromJson<List<ActionResponse>>(error, object : TypeToken<List<ActionResponse>>() {}.type)?.firstOrNull()
            } catch (e: Exception) {
                // This runs when the list parse throws, for example because the body is a single
                // JSON object.
                try {
                    client.gson.fromJson<ActionResponse>(error, object : TypeToken<ActionResponse>() {}.type)
                } catch(e: Exception) {
                    null
                }
            }
        }

        // A blank message is passed as null, so routeApiError only receives text with content.
        withContext(Dispatchers.Main) {
            routeApiError(
                action,
                cache,
                action?.message?.let { if (it.isNotBlank()) it else null },
                response
            )
        }
    }
}
