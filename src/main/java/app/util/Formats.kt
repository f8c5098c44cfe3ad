package app.util

import app.bridge.FormatFactory
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/*
 * The shared formats and patterns FormatKt builds on first use (FormatFactory's builders). Numbers
 * and dates follow the device's locale; the patterns are chosen here (the first commit names only
 * the builders).
 */

/** The locale the formats and the title-casing use: the device's current default. */
fun getDefaultLocale(): Locale = Locale.getDefault()

private fun decimal(pattern: String) = DecimalFormat(pattern, DecimalFormatSymbols.getInstance(getDefaultLocale()))

private fun date(pattern: String) = SimpleDateFormat(pattern, getDefaultLocale())

val FormatFactory.Companion.mediumDateFormat: DateFormat
    get() = DateFormat.getDateInstance(DateFormat.MEDIUM, getDefaultLocale())

/** Up to two decimals, e.g. 1234.5 gives "1,234.5" in English. */
fun FormatFactory.Companion.createDecimalFormat(): NumberFormat = decimal("#,##0.##")

/** Exactly one decimal, e.g. 12.6 (volts, litres, kWh). */
fun FormatFactory.Companion.createOneDecimalFormat(): NumberFormat = decimal("#,##0.0")

/** Whole numbers, e.g. 21 (degrees). */
fun FormatFactory.Companion.createWholeNumberFormat(): NumberFormat = decimal("#,##0")

/** Exactly two decimals, e.g. 12.63 (volts, prices). */
fun FormatFactory.Companion.createTwoDecimalFormat(): NumberFormat = decimal("#,##0.00")

fun FormatFactory.Companion.createLongDateFormat(): DateFormat = DateFormat.getDateInstance(DateFormat.LONG, getDefaultLocale())

/** Kilometres as whole numbers, e.g. 1,234. */
fun FormatFactory.Companion.createDistanceFormat(): NumberFormat = decimal("#,##0")

fun FormatFactory.Companion.createShortDateFormat(): DateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getDefaultLocale())

/** The date of a status line or a trip, e.g. 05.03.2024. */
fun FormatFactory.Companion.createDateFormat(): DateFormat = date("dd.MM.yyyy")

/** The log book's day header, e.g. "Tuesday 5 March" (FormatKt title-cases the first letter). */
fun FormatFactory.Companion.createTitleDateFormat(): DateFormat = date("EEEE d MMMM")

/** Hours and minutes, e.g. 14:05. */
fun FormatFactory.Companion.createTimeFormat(): DateFormat = date("HH:mm")

fun FormatFactory.Companion.createCurrencyFormat(): NumberFormat = NumberFormat.getCurrencyInstance(getDefaultLocale())

fun FormatFactory.Companion.createPercentFormat(): NumberFormat = NumberFormat.getPercentInstance(getDefaultLocale())

/** The day's name, e.g. "Tuesday" (formatDayCapitalized). */
fun FormatFactory.Companion.createDayFormat(): DateFormat = date("EEEE")

fun FormatFactory.Companion.createQuantityFormat(): NumberFormat = decimal("#,##0.##")

fun FormatFactory.Companion.createRateFormat(): NumberFormat = decimal("#,##0.###")

fun FormatFactory.Companion.createPriceFormat(): NumberFormat = decimal("#,##0.00")

/** The combining marks NFD splits off accented letters. */
fun FormatFactory.Companion.getAccentPattern(): Pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")

fun FormatFactory.Companion.getWhitespacePattern(): Pattern = Pattern.compile("\\s+")
