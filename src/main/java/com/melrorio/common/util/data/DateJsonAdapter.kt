/*
 * Converts java.util.Date to and from JSON for Gson. Serializing writes the date as text through
 * the shared isoDateFormat. Deserializing first reads the element as epoch seconds. If that fails,
 * it tries each pattern in dateFormats on the element's string form. It throws IOException when
 * neither way gives a date.
 */
package com.melrorio.common.util.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import logging.AppLogger
import util.isoDateFormat
import java.io.IOException
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateJsonAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    override fun serialize(value: Date?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonPrimitive =
            JsonPrimitive((value as Date?)?.let {
                try {
                    isoDateFormat.format(it)
                } catch (e: Exception) {
                    AppLogger.warn("Failed to format ${it}")
                    null
                }?.toString()
            })

    /**
     * The list is built on first use and holds one US-locale pattern with milliseconds and a
     * numeric zone offset, such as +0100.
     */
    private val dateFormatsLazy = lazy { arrayOf(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US)) }
    private val dateFormats by dateFormatsLazy

    // Accepts either epoch seconds or a formatted date string.
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Date? {
        if (json != null) {
            try {
                // Date takes milliseconds, so 90 becomes 90 000 ms. If asLong throws, the string
                // formats are tried next.
                return Date(json.asLong * 1000)
            } catch (e: Exception) {
            }
        }
        // This is reached when the element is not a number; asString throws for arrays and
        // objects, which falls through to the IOException.
        if (json != null) {
            try {
                val text = json.asString
                if (text != null) {
                    // The first pattern that parses wins; a failed parse is swallowed so the next
                    // pattern is tried.
                    dateFormats.forEach {
                        try {
                            return it.parse(text)
                        } catch (ex: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        throw IOException("Failed to parse Date")
    }
}
