/*
 * Thin top-level wrappers over Kotlin array helpers: copyInto with fixed or passed offsets, fill,
 * and joinTo or joinToString. Each one takes its arguments in its own order, so callers must match
 * these parameter lists rather than the library's.
 */
@file:JvmName("ArraysKt")

package kotlin.collections

import arrays.Filler

fun j(destinationOffset: Int, startIndex: Int, source: IntArray, destination: IntArray, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun k(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun l(source: Array<Any?>, destinationOffset: Int, destination: Array<Any?>, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun m(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * Copies source[startIndex until endIndex] to the start of destination, and any range outside
 * either array throws IndexOutOfBoundsException.
 */
fun n(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, 0, startIndex, endIndex)
}

fun o(source: IntArray, destination: IntArray, endIndex: Int) {
    source.copyInto(destination, 0, 0, endIndex)
}

fun p(source: Array<Any?>, destination: Array<Any?>, endIndex: Int) {
    source.copyInto(destination, 0, 0, endIndex)
}

fun q(array: Array<Any?>, filler: Filler, fromIndex: Int, toIndex: Int) {
    array.fill(filler, fromIndex, toIndex)
}

/**
 * Sets every element to -1, so [3, 7] becomes [-1, -1].
 */
fun r(array: IntArray) {
    array.fill(-1)
}

fun s(array: Array<Any?>) {
    array.fill(null)
}

/**
 * Uses joinTo's default ", " separator, so [1, 2] appends "<1, 2>" to buffer.
 */
fun t(array: Array<Any?>, buffer: StringBuilder, transform: ((Any?) -> CharSequence)?) {
    array.joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}

fun u(array: ByteArray): String {
    return array.joinToString(", ", "[", "]")
}
