/*
 * Guards arguments and indexes by throwing IllegalArgumentException, NullPointerException or
 * IndexOutOfBoundsException. The index checks build their messages with Strings.format, whose %s
 * placeholders take the index, the size and a description. It also escapes a byte sequence into
 * quoted-string style text, and finds an s_2 tag on a view or one of its ancestors.
 */
package app.core

import android.view.View
import com.google.crypto.tink.shaded.protobuf.i_2
import navigation.s_2

object Checks {
    /**
     * The message comes first and the condition second, and a null message gives an exception with
     * no text.
     */
    fun require(message: String?, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message);
        }
    }

    fun requireNullable(o: Any?, message: String?) {
        if (o == null) throw NullPointerException(message)
    }

    fun checkNonNegavitve(index: Int) {
        if (index < 0) throw IllegalArgumentException()
    }

    fun checkValidIndex(index: Int, size: Int) {
        // Valid indexes run from 0 to size - 1. For index 5 with size 5 the message is "index (5)
        // must be less than size (5)". A negative size with a non-negative index throws
        // IllegalArgumentException instead.
        if (index < 0 || index >= size)
            throw IndexOutOfBoundsException(
                if (index < 0) Strings.format("%s (%s) must not be negative", "index", index)
                else if (size < 0) throw IllegalArgumentException("negative size: $size")
                else Strings.format("%s (%s) must be less than size (%s)", "index", index, size)
            )
    }


    fun checkPositionIndex(index: Int, size: Int) {
        // Unlike checkValidIndex, index == size passes here, so position 5 is accepted in a range
        // of size 5.
        if ((index < 0 || index > size)) throw IndexOutOfBoundsException(
            indexMessage(
                index,
                size,
                "index"
            )
        )
    }

    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        // The message reports the first broken rule: start outside 0..size, then end outside
        // 0..size, then end before start. For example, start 3, end 2 and size 5 give "end index
        // (2) must not be less than start index (3)".
        if (start < 0 || end < start || end > size) throw IndexOutOfBoundsException(
            if (start < 0 || start > size) indexMessage(
                start,
                size,
                "start index"
            ) else if (end < 0 || end > size) indexMessage(
                end,
                size,
                "end index"
            ) else Strings.format(
                "end index (%s) must not be less than start index (%s)",
                end,
                start
            )
        )
    }

    fun indexMessage(index: Int, size: Int, desc: String) = when {
        index < 0 -> Strings.format("%s (%s) must not be negative", desc, index)
        size < 0 -> throw IllegalArgumentException("negative size: $size")
        else -> Strings.format("%s (%s) must not be greater than size (%s)", desc, index, size)
    }

    /**
     * Printable ASCII from 0x20 to 0x7e is copied as is, and quotes, backslash and the named
     * control characters get letter escapes. Every other value becomes a backslash and three octal
     * digits, so -1 (byte 0xFF) gives \377.
     */
    fun escapeBytes(bytes: i_2) = buildString(bytes.size()) {
        for (i in 0 until bytes.size()) {
            when (val b: Int = bytes.a(i).toInt()) {
                '\\'.code -> append("\\\\")
                '\''.code -> append("\\'")
                '\"'.code -> append("\\\"")
                '\n'.code -> append("\\n")
                '\r'.code -> append("\\r")
                '\t'.code -> append("\\t")
                11 -> append("\\v")
                '\u000C'.code -> append("\\f")
                7 -> append("\\a")
                8 -> append("\\b")
                else -> if (b >= 0x20 && b <= 0x7e)
                    append(b.toChar())
                else {
                    // Note: Using right-shift on signed numbers (b)
                    // is okay since we only take 3 bits.
                    append('\\')
                    append(((b ushr 6 and 0x3) + '0'.code).toChar())
                    append(((b ushr 3 and 0x7) + '0'.code).toChar())
                    append(((b and 0x7) + '0'.code).toChar())
                }
            }
        }
    }

    /**
     * Walks from this view up through each parent that is a View and returns the first tag that is
     * an s_2. It throws IllegalStateException if no view on that path has one.
     */
    fun View.findNavController(): s_2 =
        generateSequence(this) { it.parent as? View }
            .mapNotNull { it.tag as? s_2 }
            .firstOrNull()
            ?: throw IllegalStateException("View $this does not have a NavController set")
}
