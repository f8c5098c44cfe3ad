package app.media

import com.google.gson.reflect.TypeToken as a_2
import app.network.ActionResponse

/**
 * Fixes the type argument to a single ActionResponse, not a list.
 */
class CacheItemTypeToken :
    a_2<ActionResponse>()
