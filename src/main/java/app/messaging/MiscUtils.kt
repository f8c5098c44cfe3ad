package app.messaging

import app.graphics.PathSegment
import app.binding.TextChangeListener
import app.R
import app.io.Base64
import app.io.ByteString
import app.io.RealBufferedSink2
import app.io.RealBufferedSource
import app.io.RealBufferedSourceReader
import app.io.Sink
import app.io.Source
import app.io.SocketTimeout
import app.ui.list.TextWatcherAdapter
import app.parcel.ParcelWriter
import android.graphics.Path
import android.text.Spanned
import android.text.TextWatcher
import android.widget.TextView
import java.net.Socket
import java.security.MessageDigest
import java.security.cert.X509Certificate
import kotlin.text.Charsets

fun Source.buffer(): RealBufferedSource = RealBufferedSource(this)

fun Array<PathSegment>?.isSameShape(other: Array<PathSegment>?): Boolean {
    // If either side is null the result is false, even when both are.
    if (!(this == null || other == null)) {
        if (size != other.size) {
            return false
        }
        for (i in indices) {
            val thisSubPath = this[i]
            val otherSubPath = other[i]
            // Only command types and parameter counts are compared, not the values.
            if (thisSubPath.type != otherSubPath.type || thisSubPath.params.size != otherSubPath.params.size) {
                return false
            }
        }
        return true
    }
    return false
}

/**
 * Truncates, or pads with zeros, to newSize; a negative newSize throws.
 */
fun FloatArray.copyFloats(newSize: Int): FloatArray {
    if (newSize < 0) {
        throw IllegalArgumentException()
    }
    val result = FloatArray(newSize)
    val originalSize = size
    if (originalSize < 0) {
        throw ArrayIndexOutOfBoundsException()
    }
    val copyLength = Math.min(newSize, originalSize)
    System.arraycopy(this, 0, result, 0, copyLength)
    return result
}

/**
 * Splits at command letters, each segment being a letter plus its numbers; "M1,2L3-4" gives M [1,
 * 2] and L [3, -4].
 */
fun parsePathData(pathData: String): Array<PathSegment> {
    val list = arrayListOf<PathSegment>()
    var start = 0
    var end = 1
    while (end < pathData.length) {
        // Advance to the next command letter; 'e'/'E' belong to exponents
        while (end < pathData.length) {
            val c = pathData[end]
            // Matches an ASCII letter: c lies between 'A' and 'Z' when the product of the two
            // distances is zero or less.
            if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                break
            }
            end++
        }
        val substring = pathData.substring(start, end).trim { it <= ' ' }
        if (substring.isNotEmpty()) {
            // z and Z close a subpath and take no numbers.
            val floatArray = if (substring[0] == 'z' || substring[0] == 'Z')
                FloatArray(0)
            else {
                try {
                    // Each number needs at least one character, so the segment length bounds the
                    // count.
                    val floatArray2 = FloatArray(substring.length)
                    val length = substring.length
                    var currentIndex = 1
                    var countPoints = 0
                    while (currentIndex < length) {
                        var endPosition = currentIndex
                        var isExponential = false
                        var secondDot = false
                        var foundSeparator = false
                        var endWithNegOrDot = false
                        while (endPosition < substring.length) {
                            val isPrevExponential = isExponential
                            isExponential = false
                            when (substring[endPosition]) {
                                ' ', ',' -> foundSeparator = true
                                '-' -> {
                                    // A minus starts a new number unless it follows an exponent marker
                                    if (endPosition != currentIndex && !isPrevExponential) {
                                        foundSeparator = true
                                        endWithNegOrDot = true
                                    }
                                }
                                '.' -> {
                                    // A second dot ends the number, so "1.5.5" reads as 1.5 and
                                    // .5.
                                    if (!secondDot) {
                                        secondDot = true
                                    } else {
                                        foundSeparator = true
                                        endWithNegOrDot = true
                                    }
                                }
                                'E', 'e' -> isExponential = true
                            }
                            if (foundSeparator) {
                                break
                            }
                            endPosition++
                        }
                        if (currentIndex < endPosition) {
                            floatArray2[countPoints++] = substring.substring(currentIndex, endPosition).toFloat()
                        }
                        // A space or comma is skipped, but a '-' or '.' that ended a number starts
                        // the next.
                        currentIndex = if (endWithNegOrDot) endPosition else endPosition + 1
                    }
                    floatArray2.copyFloats(countPoints)
                } catch (e: NumberFormatException) {
                    throw RuntimeException(ParcelWriter.concat("error in parsing \"", substring, "\""), e)
                }
            }
            list.add(PathSegment(substring[0], floatArray))
        }
        start = end
        end++
    }
    // A single command letter at the very end, such as a final Z, is never reached by the loop and
    // is added here.
    if (end - start == 1 && start < pathData.length) {
        list.add(PathSegment(pathData[start], FloatArray(0)))
    }
    return list.toTypedArray()
}

fun createPath(pathString: String): Path {
    val path = Path()
    val segments = parsePathData(pathString)
    try {
        PathSegment.nodesToPath(segments, path)
        return path
    } catch (e: RuntimeException) {
        // Only conversion errors are wrapped with the whole path string; parse errors from
        // parsePathData pass through unchanged.
        throw RuntimeException("Error in parsing $pathString", e)
    }
}

fun copyPathData(sourceData: Array<PathSegment>): Array<PathSegment> {
    // The array and every PathSegment in it are new, built with the copy constructor.
    val result = Array(sourceData.size) { i -> PathSegment(sourceData[i]) }
    return result
}

val AssertionError.isSockNameFailure: Boolean
    get() = cause != null && (message?.contains("getsockname failed") ?: false)

fun certificatePin(certificate: X509Certificate): String {
    if (!ParcelWriter.isX509Certificate(certificate)) {
        throw IllegalArgumentException("Certificate pinning requires X509 certificates")
    }
    // The pin is "sha256/" followed by Base64 of the SHA-256 of the encoded public key.
    val builder = StringBuilder("sha256/")
    val encoded = certificate.publicKey.encoded
    val length = encoded.size
    checkOffsetAndCount(encoded.size.toLong(), 0L, length.toLong())
    val keyBytes = encoded.copyOfRange(0, length)
    val keyString = ByteString(keyBytes)
    val messageDigest = MessageDigest.getInstance("SHA-256")
    messageDigest.update(keyBytes, 0, keyString.size())
    val hash = messageDigest.digest()

    // Base64 encoding of the hash with '=' padding
    val map = Base64.map
    // Rounds up to whole 4-character groups; a 32-byte hash gives 44 characters.
    val out = ByteArray((hash.size + 2) / 3 * 4)
    // end is the largest multiple of 3; for 32 bytes it is 30, leaving 2 bytes.
    val end = hash.size - hash.size % 3
    var i = 0
    var index = 0
    while (i < end) {
        val b0 = hash[i]
        val b1 = hash[i + 1]
        val b2 = hash[i + 2]
        i += 3
        // Three bytes split into four 6-bit indices into the alphabet.
        out[index] = map[(b0.toInt() and 0xff) shr 2]
        out[index + 1] = map[(b0.toInt() and 3) shl 4 or ((b1.toInt() and 0xff) shr 4)]
        out[index + 2] = map[(b1.toInt() and 0xf) shl 2 or ((b2.toInt() and 0xff) shr 6)]
        out[index + 3] = map[b2.toInt() and 0x3f]
        index += 4
    }
    // One leftover byte gives two characters and "==", two give three characters and "=".
    when (hash.size - end) {
        1 -> {
            val b0 = hash[i]
            out[index] = map[(b0.toInt() and 0xff) shr 2]
            out[index + 1] = map[(b0.toInt() and 3) shl 4]
            out[index + 2] = '='.code.toByte()
            out[index + 3] = '='.code.toByte()
        }
        2 -> {
            val b0 = hash[i]
            val b1 = hash[i + 1]
            out[index] = map[(b0.toInt() and 0xff) shr 2]
            out[index + 1] = map[(b0.toInt() and 3) shl 4 or ((b1.toInt() and 0xff) shr 4)]
            out[index + 2] = map[(b1.toInt() and 0xf) shl 2]
            out[index + 3] = '='.code.toByte()
        }
    }
    return builder.append(String(out, Charsets.UTF_8)).toString()
}

fun TextView.setTextIfChanged(sequence: CharSequence?) {
    val it = text
    // null counts as equal to empty text.
    if (sequence === it || (sequence == null && it.length == 0)) {
        return
    }
    if (sequence is Spanned) {
        // Spanned values are compared with equals; other text is compared character by character.
        if (sequence == it) {
            return
        }
    } else {
        if ((sequence == null) != (it == null)) {
            // If only one is null we know they're not equal, otherwise we need to compare contents.
        } else if (sequence == null) {
            return
        } else {
            val length = sequence.length
            if (length == it.length) {
                var index = 0
                while (index < length && sequence[index] == it[index]) {
                    index++
                }
                if (index == length) {
                    return
                }
            }
        }
    }
    // setText runs only when the content differs, since it resets the selection and fires text
    // watchers.
    return setText(sequence)
}

fun Socket.openSink(): RealBufferedSink2 {
    // Each call creates its own SocketTimeout for this socket.
    val timeout = SocketTimeout(this)
    val sink = Sink(getOutputStream(), timeout)
    return RealBufferedSink2(timeout, sink)
}

fun Socket.openSource(): RealBufferedSourceReader {
    val timeout = SocketTimeout(this)
    val source = RealBufferedSourceReader(getInputStream(), timeout)
    return RealBufferedSourceReader(timeout, source)
}

fun TextView.setTextWatcher(listener: TextChangeListener?) {
    val watcher = listener?.let { TextWatcherAdapter(listener, 1) }
    val old = getTag(R.id.tag_text_watcher)
    // The tag holds the installed watcher, so a new one replaces the old instead of stacking; a
    // null listener only removes.
    setTag(R.id.tag_text_watcher, watcher)
    (old as TextWatcher?)?.let { removeTextChangedListener(it) }
    watcher?.let { addTextChangedListener(it) }
}
