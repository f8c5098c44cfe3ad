/*
 * Holds shared constants; DEFAULT is the compile-time integer zero.
 */
package app.value

object Constants {

const val DEFAULT = 0

private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
}
