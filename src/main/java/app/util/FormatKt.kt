/*
 * Number and date formatting helpers with logging fallbacks. Each formatter is created lazily
 * through FormatFactory on first use and then shared by every helper that needs it. Each helper
 * wraps its formatting in try/catch; on failure it logs the input through AppLogger and returns
 * null instead of throwing. Null input returns null early without logging. The composite helpers,
 * such as formatDateTimeFull, call the simpler ones, so they pass on the same null results.
 */
package app.util

import app.bridge.FormatFactory
import app.config.Config
import app.logging.AppLogger
import java.text.Normalizer
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date

/**
 * Kotlin's by lazy builds each formatter once, on its first read, so formatters no helper uses are
 * never created.
 */
private val mediumDateFormat by lazy { FormatFactory.mediumDateFormat }

private val decimalFormat by lazy { FormatFactory.createDecimalFormat() }

private val oneDecimalFormat by lazy { FormatFactory.createOneDecimalFormat() }

private val wholeNumberFormat by lazy { FormatFactory.createWholeNumberFormat() }

private val twoDecimalFormat by lazy { FormatFactory.createTwoDecimalFormat() }

private val longDateFormat by lazy { FormatFactory.createLongDateFormat() }

private val distanceFormat by lazy { FormatFactory.createDistanceFormat() }

private val shortDateFormat by lazy { FormatFactory.createShortDateFormat() }

private val dateFormat by lazy { FormatFactory.createDateFormat() }

private val titleDateFormat by lazy { FormatFactory.createTitleDateFormat() }

private val timeFormat by lazy { FormatFactory.createTimeFormat() }

private val currencyFormat by lazy { FormatFactory.createCurrencyFormat() }

private val percentFormat by lazy { FormatFactory.createPercentFormat() }

private val isoDateFormat by lazy { FormatFactory.createIsoDateFormat() }

private val dayFormat by lazy { FormatFactory.createDayFormat() }

private val settingsTextField by lazy { Config.SETTINGS_TEXT_FIELD }

private val settingsNumberField by lazy { Config.SETTINGS_NUMBER_FIELD }

private val settingsDropdownField by lazy { Config.SETTINGS_DROPDOWN_FIELD }

private val settingsDateField by lazy { Config.SETTINGS_DATE_FIELD }

private val quantityFormat by lazy { FormatFactory.createQuantityFormat() }

private val rateFormat by lazy { FormatFactory.createRateFormat() }

private val priceFormat by lazy { FormatFactory.createPriceFormat() }

private val accentPattern by lazy { FormatFactory.getAccentPattern() }

private val whitespacePattern by lazy { FormatFactory.getWhitespacePattern() }

fun String.parseDouble(): Double? {
    return try {
        toDoubleOrNull() ?: NumberFormat.getInstance(getDefaultLocale())
            .parse(this)?.toDouble()
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to parse $this as double")
        null
    }
}

fun formatDate(date: Date?): String? {
    return try {
        // The elvis return inside try returns null for a null date without reaching the logger.
        dateFormat.format(date ?: return null)
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $date")
        null
    }
}

fun formatDateCapitalized(date: Date?): String? {
    return try {
        val str = titleDateFormat.format(date ?: return null)
        // Only a lowercase first character is title-cased with the default locale; any other first
        // character is kept. For example, "monday" becomes "Monday". An empty result is returned
        // unchanged.
        if (str.isNotEmpty()) {
            (str[0]
                .takeIf { it.isLowerCase() }
                ?.titlecase(getDefaultLocale())
                ?: str[0].toString()) + str.substring(1)
        } else {
            str
        }
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $date")
        null
    }
}

fun formatDayCapitalized(date: Date?): String? {
    return try {
        val str = dayFormat.format(date ?: return null)
        if (str.isNotEmpty()) {
            (str[0]
                .takeIf { it.isLowerCase() }
                ?.titlecase(getDefaultLocale())
                ?: str[0].toString()) + str.substring(1)
        } else {
            str
        }
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $date")
        null
    }
}

fun Double.formatDistanceKm(): String? {
    return try {
        // Values below 1.0, including zero and negatives, all give the fixed text "< 1 km". A
        // value such as 12.0 is formatted by distanceFormat and followed by " km".
        if (this < 1.0) {
            "< 1 km".trim()
        } else {
            "${distanceFormat.format(this)} ${"km".trim()}".trim()
        }
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $this")
        null
    }
}

/**
 * Unlike the Double overload, there is no under-one branch here, so 0L is formatted like any other
 * value.
 */
fun Long.formatDistanceKm(): String? {
    return try {
        "${distanceFormat.format(this)} ${"km".trim()}".trim()
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $this")
        null
    }
}

fun Double?.formatOneDecimal(): String? {
    // The value is passed through roundTo with one place before formatting; a null receiver
    // returns null before the try.
    val rounded = this?.roundTo(1) ?: return null
    return try {
        oneDecimalFormat.format(rounded)
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $rounded")
        null
    }
}

fun Double?.formatWholeNumber(): String? {
    val rounded = this?.roundTo(1) ?: return null
    return try {
        wholeNumberFormat.format(rounded)
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $rounded")
        null
    }
}

fun Double.formatTwoDecimals(): String? {
    val rounded = this.roundTo(2)
    return try {
        twoDecimalFormat.format(rounded)
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $rounded")
        null
    }
}

fun Date?.formatDateTimeFull(): String? {
    if (this == null) return null
    return try {
        // The parts are joined with spaces. A part whose helper returned null appears as the text
        // "null" in the result.
        val dayName = formatDayCapitalized(this)
        val dateStr = formatDate(this)
        val timeStr = formatTime()

        "$dayName $dateStr $timeStr"
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $this")
        null
    }
}

fun Date?.formatTime(): String? {
    return try {
        timeFormat.format(this ?: return null)
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to format $this")
        null
    }
}

fun Collection<*>?.joinWithComma(): String? {
    // Both null and empty collections give null rather than an empty string.
    if (this == null || isEmpty())
        return null
    val list = this
    return buildString {
        // Each element is followed by a comma, so ["a", "b"] yields "a,b,".
        list.forEach { append(it.toString(), ",") }
    }
}

fun removeAccents(normalized: String?): String? {
    // NFD decomposition splits an accented letter into its base letter plus combining marks, and
    // accentPattern's matches are then removed. Null or blank input is returned as given.
    return if (normalized == null || normalized.isBlank()) normalized else accentPattern
        .matcher(Normalizer.normalize(normalized, Normalizer.Form.NFD)).replaceAll("")
}

fun String?.removeWhitespace(): String? {
    // Only null or empty input is returned as given; a string of spaces still goes through
    // whitespacePattern.
    return if (this == null || isEmpty()) this else whitespacePattern
        .matcher(this).replaceAll("")
}

/**
 * Day-of-year repeats every year, so the year is compared as well. Both dates are read in the
 * default Calendar's time zone.
 */
fun Date.isSameDay(other: Date): Boolean {
    val calendar = Calendar.getInstance().apply {
        time = this@isSameDay
    }
    val day1 = calendar.get(Calendar.DAY_OF_YEAR)

    val calendar1 = Calendar.getInstance().apply {
        time = other
    }
    val day2 = calendar1.get(Calendar.DAY_OF_YEAR)

    val calendar2 = Calendar.getInstance().apply {
        time = this@isSameDay
    }
    val year1 = calendar2.get(Calendar.YEAR)

    val calendar3 = Calendar.getInstance().apply {
        time = other
    }
    val year2 = calendar3.get(Calendar.YEAR)

    return year1 == year2 && day1 == day2
}
