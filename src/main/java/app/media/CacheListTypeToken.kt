/*
 * Gson type token for deserializing a cached list of ActionResponse.
 */
package app.media

import com.google.gson.reflect.TypeToken
import app.network.ActionResponse

class CacheListTypeToken :
    TypeToken<List<ActionResponse>>()
