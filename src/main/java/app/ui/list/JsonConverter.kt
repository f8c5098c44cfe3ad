package app.ui.list

import com.google.gson.Gson
import converters.CarMapper

/**
 * The Gson the database's insert adapters and loaders turn JSON columns with.
 */
object JsonConverter {
    @JvmStatic
    fun getInstance(): Gson = CarMapper.jsonLazy.value
}
