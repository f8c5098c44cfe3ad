package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * The formatting calls of the dashboard's car state (CarStateFactory), in the shape it makes them.
 */

fun formatTwoDecimals(value: Double): String? = value.formatTwoDecimals()

fun formatOneDecimal(value: Double?): String? = value.formatOneDecimal()

fun formatDistanceKm(value: Double): String? = value.formatDistanceKm()

fun formatDistanceKmLong(value: Long): String? = value.formatDistanceKm()

fun Date.formatDate(): String? = formatDate(this)

/** Runs [action] with both values when neither is null. */
inline fun <T1 : Any, T2 : Any, R> letBoth(first: T1?, second: T2?, action: (T1, T2) -> R): R? =
    if (first == null || second == null) null else action(first, second)

/** Appends [text] after [delimiter] (no delimiter while the builder is blank), uncoloured. */
fun SpannableStringBuilder.appendText(context: Context, text: SpannableString, delimiter: String) =
    appendColored(context, text, delimiter, null)

/** The drawable tinted with the colour resource (0 leaves it as it is). */
fun Drawable.tintDrawable(context: Context, tint: Int): Drawable? = tintDrawable(this, context, tint)

/** Minutes and seconds of a remaining time held as a Date of that many milliseconds (UTC). */
val timerFormat: SimpleDateFormat by lazy {
    SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
}
