/*
 * Compares, hashes and prints data by content. areBundlesEqual and hashBundle walk a Bundle key by
 * key, recurse into nested bundles and treat arrays element by element, while escapeBytes renders
 * a ByteString as an escaped string literal. The object holds no state, and deprecation is
 * suppressed because values are read through the untyped Bundle get.
 */
package app.state

import android.os.Bundle
import androidx.datastore.preferences.protobuf.ByteString
import java.util.Arrays

@Suppress("DEPRECATION")
object BundleUtils {
    // Deep equality of two bundles: nested bundles and arrays are compared by content.
    fun areBundlesEqual(bundle: Bundle, other: Bundle): Boolean {
        // The same instance is equal without any contents being read.
        if (bundle === other) return true

        // Different key counts can never match, so this returns before any value is read.
        if (bundle.size() != other.size()) return false

        for (key in bundle.keySet()) {
            val value = bundle[key]
            // A key missing from other reads as null here.
            val otherValue = other[key]

            // Identity or equals covers null against null, strings, boxed numbers and any type
            // with its own equals; arrays fail equals unless they are the same instance, which is
            // why they need the branches below.
            if (value === otherValue) continue
            else if (value == otherValue) continue
            else if (value == null || otherValue == null) return false
            else if (value is Bundle && otherValue is Bundle) {
                // Recursion makes nested bundles compare by content at any depth.
                if (!areBundlesEqual(value, otherValue)) {
                    return false
                }
            } else if (value is Array<*> && otherValue is Array<*>) {
                // contentDeepEquals also descends into arrays nested inside object arrays.
                if (!value.contentDeepEquals(otherValue)) {
                    return false
                }
            } else if (value is ByteArray && otherValue is ByteArray) {
                // Primitive arrays only have identity equals, so each primitive type gets its own
                // element-wise Arrays.equals.
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else if (value is ShortArray && otherValue is ShortArray) {
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else if (value is IntArray && otherValue is IntArray) {
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else if (value is LongArray && otherValue is LongArray) {
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else if (value is FloatArray && otherValue is FloatArray) {
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else if (value is DoubleArray && otherValue is DoubleArray) {
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else if (value is CharArray && otherValue is CharArray) {
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else if (value is BooleanArray && otherValue is BooleanArray) {
                if (!Arrays.equals(value, otherValue)) {
                    return false
                }
            } else {
                // Non-null values of different types, or of a type without content equality that
                // already failed equals, make the bundles unequal.
                return false
            }
        }

        return true
    }

    // Hash code consistent with areBundlesEqual: nested bundles and arrays are hashed by content.
    fun hashBundle(bundle: Bundle): Int {
        // Starting at 1 gives an empty bundle the hash 1, and a single key holding null gives 1 *
        // 31 + 0 = 31.
        var result = 1

        for (key in bundle.keySet()) {
            // Only values enter the hash, not keys, and each step multiplies by 31 in wrapping Int
            // arithmetic, so the result depends on the order in which keySet yields the keys.
            when (val value = bundle.get(key)) {
                is Bundle -> {
                    result = result * 31 + hashBundle(value)
                }
                is Array<*> -> {
                    // contentDeepHashCode matches the contentDeepEquals used for object arrays in
                    // areBundlesEqual.
                    result = result * 31 + value.contentDeepHashCode()
                }
                is ByteArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                is ShortArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                is IntArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                is LongArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                is FloatArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                is DoubleArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                is CharArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                is BooleanArray -> {
                    result = result * 31 + Arrays.hashCode(value)
                }
                else -> {
                    // Other values use their own hashCode, and null contributes 0.
                    result = result * 31 + (value?.hashCode() ?: 0)
                }
            }
        }

        return result
    }

    // Escapes the bytes as a C-style string literal; non-printable bytes become octal escapes.
    fun escapeBytes(bytes: ByteString): String {
        // The capacity is the byte count, the shortest possible output, since every byte yields at
        // least one character.
        val builder = StringBuilder(bytes.size())
        for (i in 0 until bytes.size()) {
            val b = bytes.byteAt(i)
            // Bytes are signed, so a byte at 0x80 or above becomes a negative Int, matches no
            // branch and falls through to the octal escape.
            when (b.toInt()) {
                '\\'.code -> builder.append("\\\\")
                '\''.code -> builder.append("\\'")
                '\"'.code -> builder.append("\\\"")
                '\n'.code -> builder.append("\\n")
                '\r'.code -> builder.append("\\r")
                '\t'.code -> builder.append("\\t")
                7 -> builder.append("\\a")
                8 -> builder.append("\\b")
                12 -> builder.append("\\f")
                11 -> builder.append("\\v")
                else -> if (b >= ' '.code.toByte() && b <= '~'.code.toByte()) {
                    builder.append(b.toInt().toChar())
                } else {
                    builder.append('\\')
                    // Three octal digits come from bits 7-6, 5-3 and 2-0, and the masks discard
                    // sign extension. For byte -1 (0xFF), the digits are 3, 7, 7, giving \377, and
                    // byte 0 gives \000.
                    builder.append(('0'.code + (b.toInt() ushr 6 and 3)).toChar())
                    builder.append(('0'.code + (b.toInt() ushr 3 and 7)).toChar())
                    builder.append(('0'.code + (b.toInt() and 7)).toChar())
                }
            }
        }
        return builder.toString()
    }
}
