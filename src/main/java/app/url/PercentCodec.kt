package app.url

import okhttp3.internal.parseHexDigit
import okio.Buffer

/**
 * Percent-encodes and percent-decodes strings, writing the output through a Buffer.
 */
object PercentCodec {
    val HEX_DIGITS: CharArray = charArrayOf(
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'
    )

    fun String.percentEncode(
        beginIndex: Int = 0,
        endIndex: Int = this.length,
        encodeSet: String,
        alreadyEncoded: Boolean = false,
        strict: Boolean = false,
        plusIsSpace: Boolean = false,
        unicodeAllowed: Boolean = false,
    ): String {
        return percentEncodeRange(
            beginIndex = beginIndex,
            endIndex = endIndex,
            encodeSet = encodeSet,
            alreadyEncoded = alreadyEncoded,
            strict = strict,
            plusIsSpace = plusIsSpace,
            unicodeAllowed = unicodeAllowed,
        )
    }

    /**
     * Fast path: scan until the first character that needs encoding. If none does, return a
     * substring without allocating a Buffer.
     */
    fun String.percentEncodeRange(
        beginIndex: Int = 0,
        endIndex: Int = this.length,
        encodeSet: String,
        alreadyEncoded: Boolean = false,
        strict: Boolean = false,
        plusIsSpace: Boolean,
        unicodeAllowed: Boolean = false,
    ): String {
        var codePoint: Int
        var i = beginIndex
        while (i < endIndex) {
            codePoint = this.codePointAt(i)
            // Control characters and 0x7f are always encoded, and so is non-ASCII unless
            // unicodeAllowed. '%' is kept only when alreadyEncoded, and under strict only if it
            // starts a valid escape. '+' is encoded when plusIsSpace.
            if (codePoint >= 0x20 &&
                codePoint != 0x7f &&
                (codePoint < 0x80 || unicodeAllowed) &&
                !encodeSet.contains(codePoint.toChar()) &&
                (
                    codePoint != '%'.code ||
                        (alreadyEncoded && (!strict || isPercentEncoded(i, endIndex, this)))
                    ) &&
                (codePoint != '+'.code || !plusIsSpace)
            ) {
                // This character doesn't need encoding. Keep looking.
                i += Character.charCount(codePoint)
                continue
            }

            // This character needs encoding. Switch to slow path.
            val out = Buffer()
            // Everything before index i already passed the checks and is copied verbatim.
            out.writeUtf8(this, beginIndex, i)

            out.writeUtf8PercentEncoded(this, i, endIndex, encodeSet, alreadyEncoded, strict, plusIsSpace, unicodeAllowed)
            return out.readUtf8()
        }

        // This string needs no encoding.
        return this.substring(beginIndex, endIndex)
    }

    fun Buffer.writeUtf8PercentEncoded(
        input: String,
        pos: Int,
        limit: Int,
        encodeSet: String,
        alreadyEncoded: Boolean,
        strict: Boolean,
        plusIsSpace: Boolean,
        unicodeAllowed: Boolean,
    ) {
        var utf8Buffer: Buffer? = null // Lazily allocated.
        var p = pos
        while (p < limit) {
            val codePoint = input.codePointAt(p)

            // Tabs, line feeds, form feeds and carriage returns are dropped from already-encoded input.
            if (!alreadyEncoded || codePoint != 0x09 && codePoint != 0x0a && codePoint != 0x0c && codePoint != 0x0d) {
                when {
                    // The check uses reference identity (===), so an equal but distinct String
                    // instance does not trigger the '+' form and its spaces go through normal
                    // encoding.
                    codePoint == ' '.code && encodeSet === " !\"#\$&'()+,/:;<=>?@[\\]^`{|}~" -> {
                        // Encode ' ' as '+'.
                        this.writeUtf8("+")
                    }

                    codePoint == '+'.code && plusIsSpace -> {
                        // Keep '+' if already encoded, else encode it as '%2B'.
                        this.writeUtf8(if (alreadyEncoded) "+" else "%2B")
                    }

                    codePoint < 0x20 ||
                        codePoint == 0x7f ||
                        codePoint >= 0x80 &&
                        !unicodeAllowed ||
                        codePoint.toChar() in encodeSet ||
                        codePoint == '%'.code &&
                        (!alreadyEncoded || strict && !isPercentEncoded(p, limit, input)) -> {
                        // Percent encode this character.
                        if (utf8Buffer == null) {
                            utf8Buffer = Buffer()
                        }
                        // Each byte written for the code point becomes one "%XX" triple.
                        utf8Buffer.writeUtf8CodePoint(codePoint)

                        while (!utf8Buffer.exhausted()) {
                            val b = utf8Buffer.readByte()
                            this.writeByte('%'.code)
                            // Masking with 0xff undoes sign extension. Byte 0xC3 (-61 as Byte)
                            // gives high nibble C and low nibble 3, producing "%C3".
                            this.writeByte(HEX_DIGITS[((b.toInt() and 0xff) shr 4) and 0xf].code)
                            this.writeByte(HEX_DIGITS[b.toInt() and 0xf].code)
                        }
                    }

                    else -> {
                        // This character doesn't need encoding. Just copy it over.
                        this.writeUtf8CodePoint(codePoint)
                    }
                }
            }
            // Supplementary code points span two chars, so the index advances by 1 or 2.
            p += Character.charCount(codePoint)
        }
    }

    /**
     * Returns true if the string starting at `pos` and ending at `limit` has a valid
     * percent encoded octet (a '%' character followed by two hex digits) beginning at `pos`.
     *
     * @param pos The starting position in the string.
     * @param limit One past the last character in the string to check.
     * @param input The string.
     * @return True if `pos` is the start of a valid percent encoding. False otherwise.
     */
    fun isPercentEncoded(pos: Int, limit: Int, input: String): Boolean {
        // Needs pos, pos+1 and pos+2 inside the exclusive limit. For example, "%41" with pos 0 and
        // limit 3 passes because 2 < 3.
        return pos + 2 < limit &&
            input[pos] == '%' &&
            input[pos + 1].parseHexDigit() != -1 &&
            input[pos + 2].parseHexDigit() != -1
    }

    fun String.percentDecode(
        beginIndex: Int = 0,
        endIndex: Int = this.length,
        plusIsSpace: Boolean = false,
    ): String {
        // Only the first '%' or, when plusIsSpace, '+' switches to the slow path. Earlier
        // characters are copied unchanged.
        for (index in beginIndex until endIndex) {
            val current = this[index]
            if (current == '%' || current == '+' && plusIsSpace) {
                // Slow path! This thing needs to be decoded.
                val decoded = Buffer()

                // Copy the clean part if we have any.
                decoded.writeUtf8(this, beginIndex, index)
                var i = index
                while (i < endIndex) {
                    val codePoint = codePointAt(i)
                    // A '%' without two following hex digits, such as "%zz" or a trailing "%4", is
                    // kept literally.
                    if (codePoint == '%'.code && i + 2 < endIndex) {
                        val d1 = this[i + 1].parseHexDigit()
                        val d2 = this[i + 2].parseHexDigit()
                        if (d1 != -1 && d2 != -1) {
                            // Valid percent escape. Write the byte.
                            decoded.writeByte((d1 shl 4) + d2)
                            // Move past the bytes.
                            i += 2
                            // Together with the line above, this skips all three chars of the
                            // escape.
                            i += Character.charCount(codePoint)
                            continue
                        } else {
                            decoded.writeUtf8CodePoint(codePoint)
                        }
                    } else if (codePoint == '+'.code && plusIsSpace) {
                        decoded.writeByte(' '.code)
                    } else {
                        decoded.writeUtf8CodePoint(codePoint)
                    }
                    i += Character.charCount(codePoint)
                }
                // Escapes are gathered as raw bytes and turned into text once at the end, so a
                // character spread over several escapes is reassembled.
                return decoded.readUtf8()
            }
        }

        // No entries need decoding -> no processing needed.
        return this.substring(beginIndex, endIndex)
    }
}
