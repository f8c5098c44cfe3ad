/*
 * Gson type token for deserializing one cached ActionResponse.
 */
package app.media

import com.google.gson.reflect.TypeToken
import app.network.ActionResponse

class CacheItemTypeToken :
    TypeToken<ActionResponse>()
