package com.melrorio.common.util.data

import com.google.gson.m_2
import com.google.gson.n_2
import com.google.gson.r_2
import com.google.gson.s_2
import logging.AppLogger
import wrapper.StringHolder
import java.io.IOException

class `RawJsonWrapper$Adapter` : s_2, m_2 {

    override fun a(value: Any?): r_2 =
            r_2((value as StringHolder?)?.value)

    // Keeps the raw JSON text of the element.
    override fun b(json: n_2?): Any? {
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
