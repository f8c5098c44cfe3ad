package app.util

import java.util.Date

/**
 * Same size and equal elements at each position (see identicalTo); two nulls are equal, null and
 * an empty list are not.
 */
fun <T> List<T>?.listsEqual(other: List<T>?): Boolean = identicalTo(other)

@JvmName("listsEqualOf")
fun listsEqual(first: List<*>?, second: List<*>?): Boolean {
    @Suppress("UNCHECKED_CAST")
    return (first as List<Any?>?).identicalTo(second as List<Any?>?)
}

/** The day header text of the log book: formatDateCapitalized for this date. */
fun Date?.formatDateCapitalized(): String? = formatDateCapitalized(this)
