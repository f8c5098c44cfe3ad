package app.messaging

import app.ui2.SettingsEditField

/**
 * Byte helpers of the BLE protocol, called statically (ByteUtils.concat, ...). The class is
 * abstract because the settings screens also extend it.
 */
abstract class ByteUtils {
    // The edit-field callback of a settings row (SettingsEditField.validator): the row's binding
    // calls onItemStart when the row is tapped in edit mode and onItemFailed when it is tapped
    // outside it; onItemEnd follows each change of the field's edited value (EditFieldObserver 1).

    /** A frozen row is not tapped outside edit mode (no clear button, no end icon). */
    open val isFrozen: Boolean
        get() = false

    fun isActive(): Boolean = isFrozen

    open fun onItemStart(item: SettingsEditField) {}

    open fun onItemEnd(item: SettingsEditField) {}

    open fun onItemFailed(item: SettingsEditField) {}

    companion object {
        /**
         * "0a1b" gives [0x0a, 0x1b]; case does not matter. An odd length or a non-hex character
         * throws IllegalArgumentException.
         */
        @JvmStatic
        fun hexToBytes(hex: String): ByteArray {
            require(hex.length % 2 == 0) { "Expected a string of even length" }
            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                val high = Character.digit(hex[i * 2], 16)
                val low = Character.digit(hex[i * 2 + 1], 16)
                require(high != -1 && low != -1) { "input is not hexadecimal" }
                result[i] = (high * 16 + low).toByte()
            }
            return result
        }

        /** Lower-case hex, two digits a byte; "null" for a null array. */
        @JvmStatic
        fun toHexString(bytes: ByteArray?): String =
            bytes?.joinToString("") { (it.toInt() and 0xFF).toString(16).padStart(2, '0') } ?: "null"

        /** The list's bytes as an array; null for a null list. */
        @JvmStatic
        fun toByteArray(bytes: List<Byte>?): ByteArray? = bytes?.toByteArray()

        @JvmStatic
        fun concat(first: ByteArray, second: ByteArray): ByteArray = first + second

        /** Up to 8 bytes read as an unsigned little-endian number: [0x01, 0x02] gives 0x0201. */
        @JvmStatic
        fun toLong(bytes: ByteArray): Long {
            var result = 0L
            for (i in bytes.indices.reversed()) {
                result = (result shl 8) or (bytes[i].toLong() and 0xFF)
            }
            return result
        }
    }
}
