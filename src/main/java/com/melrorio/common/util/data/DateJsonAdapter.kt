package com.melrorio.common.util.data

import com.google.gson.m_2
import com.google.gson.n_2
import com.google.gson.r_2
import com.google.gson.s_2
import logging.AppLogger
import util.isoDateFormat
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateJsonAdapter : s_2, m_2 {

    override fun a(value: Any?): r_2 =
            r_2((value as Date?)?.let {
                try {
                    isoDateFormat.format(it)
                } catch (e: Exception) {
                    AppLogger.warn("Failed to format ${it}")
                    // A formatting failure is logged and gives null instead of throwing.
                    null
                }?.toString()
            })

    /**
     * Locale.US keeps parsing independent of the device locale. The formats are built on the first
     * string parse.
     */
    private val dateFormatsLazy = lazy { arrayOf(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US)) }
    private val dateFormats by dateFormatsLazy

    // Accepts either epoch seconds or a formatted date string.
    override fun b(json: n_2?): Any? {
        if (json != null) {
            try {
                // Date takes milliseconds, so 90 becomes 90 000 ms. If c() throws, the string
                // formats are tried next.
                return Date(json.c() * 1000)
            } catch (e: Exception) {
            }
        }
        if (json != null) {
            try {
                val text = json.d()
                if (text != null) {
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

        // Reached for null input and when every format fails.
        throw IOException("Failed to parse Date")
    }
}
