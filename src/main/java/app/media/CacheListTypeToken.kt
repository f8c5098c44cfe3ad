package app.media

import com.google.gson.reflect.TypeToken as a_2
import app.network.ActionResponse

/**
 * Fixes the type argument to List<ActionResponse>, a list rather than one item.
 */
class CacheListTypeToken :
    a_2<List<ActionResponse>>()
