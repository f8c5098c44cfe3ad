/*
 * Wrappers over Kotlin String functions, several with a fixed argument such as a pad char, suffix
 * or delimiter. x and z read a defaultsMask in which bit 2 replaces the passed start index.
 */
@file:JvmName("StringsKt")

package kotlin.text

fun A(text: String, string: String): Int {
    return text.lastIndexOf(string)
}

fun B(text: String): List<String> {
    return text.lines()
}

/**
 * Pads on the left with '0' up to length, so length 4 turns "7" into "0007"; a text already that
 * long comes back unchanged.
 */
fun C(length: Int, text: String): String {
    return text.padStart(length, '0')
}

fun D(text: String): String {
    return text.prependIndent()
}

/**
 * Compares text from thisOffset with other from index 0 over length chars, ignoring case.
 */
fun E(thisOffset: Int, text: String, length: Int, other: String): Boolean {
    return text.regionMatches(thisOffset, other, 0, length, true)
}

fun F(text: String, prefix: String): String {
    return text.removePrefix(prefix)
}

fun G(text: String): String {
    return text.removeSuffix("Client")
}

fun H(count: Int, text: String): String {
    return text.repeat(count)
}

fun I(text: String, oldChar: Char, newChar: Char): String {
    return text.replace(oldChar, newChar)
}

fun J(text: String, oldValue: String, newValue: String): String {
    return text.replace(oldValue, newValue)
}

fun K(text: String): CharSequence {
    return (text as CharSequence).reversed()
}

fun L(text: String, delimiters: CharArray): List<String> {
    return text.split(*delimiters)
}

fun M(startIndex: Int, text: String, prefix: String): Boolean {
    return text.startsWith(prefix, startIndex, true)
}

fun N(text: String, prefix: String): Boolean {
    return text.startsWith(prefix, true)
}

fun O(startIndex: Int, text: String, prefix: String): Boolean {
    return text.startsWith(prefix, startIndex)
}

fun P(text: String): Boolean {
    return text.startsWith('-')
}

fun Q(text: String, prefix: String): Boolean {
    return text.startsWith(prefix)
}

/**
 * Returns the whole text when it contains no '$'.
 */
fun R(text: String): String {
    return text.substringAfter('$')
}

fun S(text: String, delimiter: String): String {
    return text.substringAfter(delimiter)
}

/**
 * Unlike U, a text without '.' gives "" here: "a.b.c" gives "c" in both, but "abc" gives "" here
 * and "abc" in U.
 */
fun T(text: String): String {
    return text.substringAfterLast('.', "")
}

fun U(text: String): String {
    return text.substringAfterLast('.')
}

/**
 * "a.b.c" gives "a.b", and a text with no '.' comes back whole.
 */
fun V(text: String): String {
    return text.substringBeforeLast(".")
}

fun W(text: String): String {
    return text.trimMargin()
}

/**
 * Takes chars from startIndex up to index 8, exclusive, so startIndex 2 gives six chars; a chars
 * array shorter than 8 throws.
 */
fun m(chars: CharArray, startIndex: Int): String {
    return chars.concatToString(startIndex, 8)
}

fun n(): Boolean {
    return "prirotor".contains("xcar", true)
}

fun o(sequence: CharSequence, ch: Char): Boolean {
    return sequence.contains(ch)
}

fun p(sequence: CharSequence, other: String): Boolean {
    return sequence.contains(other)
}

fun q(text: String): String {
    return text.drop(1)
}

fun r(text: String): Boolean {
    return text.endsWith(".class", true)
}

fun s(text: String, ch: Char): Boolean {
    return text.endsWith(ch)
}

fun t(text: String, suffix: String): Boolean {
    return text.endsWith(suffix)
}

/**
 * Compares ignoring case; two nulls count as equal, but one null against a string does not.
 */
fun u(first: String?, second: String?): Boolean {
    return first.equals(second, true)
}

fun v(first: String?, second: String?): Boolean {
    return first.equals(second, false)
}

fun w(text: String): Int {
    return text.lastIndex
}

// Bit 2 of defaultsMask makes the search start at index 0
fun x(sequence: CharSequence, ch: Char, startIndex: Int, defaultsMask: Int): Int {
    // For "a.b.c" and '.', startIndex 3 with mask 0 gives 3, while mask 2 gives 1.
    return sequence.indexOf(ch, if ((defaultsMask and 2) != 0) 0 else startIndex)
}

fun y(text: String, string: String): Int {
    return text.indexOf(string)
}

// Bit 2 of defaultsMask makes the search start at the last index
fun z(text: String, ch: Char, startIndex: Int, defaultsMask: Int): Int {
    // For "a.b.c" and '.', mask 2 gives 3, while startIndex 2 with mask 0 gives 1.
    return text.lastIndexOf(ch, if ((defaultsMask and 2) != 0) text.lastIndex else startIndex)
}
