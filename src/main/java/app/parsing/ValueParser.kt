package app.parsing

import app.io.ReadCursor
import app.options.ParameterType

/**
 * Reads the value of one [type, length, value] entry sent by the box.
 */
object ValueParser {

    /**
     * Reads [length] bytes at the cursor as a little-endian number (the box's byte order, as in
     * its CRC), two's complement when the type is signed, and moves the cursor past them. A zero
     * length gives null, and so does the "no value" marker: all bits set for an unsigned value,
     * the lowest number for a signed one (unless the type ignores the marker).
     *
     * @throws IllegalArgumentException when the value is longer than 8 bytes or runs past the data
     */
    @JvmStatic
    fun parseValue(data: ByteArray, length: Int, cursor: ReadCursor, type: ParameterType): Long? {
        val start = cursor.position
        require(start + length <= data.size) { "Value of $type runs past the data" }
        // The cursor moves past the value even when it can't be read, so the next entry follows.
        cursor.position = start + length
        require(length <= 8) { "Value of $type is $length bytes long" }
        if (length == 0) {
            return null
        }
        var raw = 0L
        for (i in start + length - 1 downTo start) {
            raw = (raw shl 8) or (data[i].toLong() and 0xFF)
        }
        val bits = length * 8
        val value = if (type.signed && bits < 64) (raw shl (64 - bits)) shr (64 - bits) else raw
        if (!type.options.ignoreInvalidMarker) {
            val marker = if (type.signed) (-1L shl (bits - 1)) else (if (bits < 64) (1L shl bits) - 1 else -1L)
            if (value == marker) {
                return null
            }
        }
        return value
    }
}
