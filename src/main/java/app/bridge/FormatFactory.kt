package app.bridge

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Builds shared values on first use: an instance is the initializer of a lazy value, picked by
 * kind; the companion builds the formats.
 */
class FormatFactory<T>(@JvmField val kind: Int) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        // Resting voltage of a 12 V lead-acid battery at 100, 90, ... 10 % charge (PercentileRank).
        9 -> doubleArrayOf(12.70, 12.50, 12.42, 12.32, 12.20, 12.06, 11.90, 11.75, 11.58, 11.31)
        else -> throw IllegalArgumentException("No value of kind $kind")
    } as T

    companion object {
        /** ISO 8601 with milliseconds and zone offset, as the server's dates; Locale.US. */
        @JvmStatic
        fun createIsoDateFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US)
    }
}
