package com.melrorio.common.util.data

import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import kotlinx.parcelize.Parcelize
import logging.AppLogger
import com.melrorio.common.util.data.RawJsonWrapper as StringHolder
import java.io.IOException
import java.lang.reflect.Type

/**
 * JSON kept as its raw text in [value]; Adapter reads any JSON element into it.
 */
@Parcelize
class RawJsonWrapper(val value: String?) : Parcelable {

class Adapter : JsonSerializer<StringHolder>, JsonDeserializer<StringHolder> {

    // Writes the raw JSON text back as the element it was read from; a null text is JSON null.
    override fun serialize(value: StringHolder?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
            (value as StringHolder?)?.value?.let(JsonParser::parseString) ?: JsonNull.INSTANCE

    // Keeps the raw JSON text of the element.
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): StringHolder {
        if (json != null) {
            try {
                return StringHolder(json.toString())
            } catch (exception: Exception) {
                AppLogger.error(exception, "Couldn't get the raw value")
            }
        }
        // Both null input and a logged failure to build the holder end here.
        throw IOException("Failed to parse ParcelableJsonElement")
    }

}
}
