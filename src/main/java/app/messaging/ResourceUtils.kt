/*
 * Stateless helpers: string-resource lookup by name, optionally with a SHA-256 hex suffix taken
 * from a value; double-quoting text with newline, carriage return and quote percent-encoded; and a
 * 16-byte Poly1305 tag over a message with a 32-byte key. The tag code keeps its running value in
 * five 26-bit limbs stored in Longs, so every limb product fits in 64 bits. It uses
 * readLittleEndianInt and writeLittleEndianInt to move between bytes and unsigned 32-bit words.
 */
package app.messaging

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import app.messaging.ByteUtils as HashEncoder

object ResourceUtils {
    fun getStringByName(context: Context, packageName: String?, resName: String?): String? {
        if (TextUtils.isEmpty(resName)) {
            Log.w("ResourcesUtils", "resName is empty")
            return null
        }
        // getIdentifier returns 0 when no string with that name exists in the package, which is
        // turned into null.
        val resId = context.resources.getIdentifier(resName, "string", packageName)
        if (resId == 0) {
            Log.w("ResourcesUtils", "resId == 0")
            return null
        }
        return try {
            context.resources.getString(resId)
        } catch (e: Resources.NotFoundException) {
            Log.e("ResourcesUtils", "resources not fund" + e.message)
            null
        }
    }

    fun getStringByHashedName(context: Context, packageName: String?, resName: String?, value: String): String? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = value.toByteArray(charset("utf-8"))
            // The lookup name is resName followed by the hex digest of the UTF-8 value; a null
            // resName becomes the text "null" in front of the digest.
            getStringByName(context,packageName,resName +  HashEncoder.toHexString(digest.digest(bytes)))
        } catch (e: NoSuchAlgorithmException) {
            Log.e("ResourcesUtils", "getResources exception:" + e.message)
            null
        } catch (e: UnsupportedEncodingException) {
            Log.e("ResourcesUtils", "getResources exception:" + e.message)
            null
        }
    }
    fun StringBuilder.appendQuotedEscaped(key: String) {
        append('"')
        for (ch in key) {
            when (ch) {
                '\n' -> append("%0A") // Encode newline as %0A.
                '\r' -> append("%0D") // Encode carriage return as %0D.
                '"' -> append("%22") // Encode double quotes as %22.
                else -> append(ch)
            }
        }
        append('"')
    }
    /**
     * Returns a copy of "this" or an empty byte-array if input was null
     * or empty.
     */
    fun ByteArray?.orEmpty(): ByteArray =  this?.copyOf() ?: ByteArray(0)
    fun poly1305Mac(key: ByteArray, message: ByteArray): ByteArray {
        // The first 16 key bytes are r and the last 16 are s. An empty message skips the loop and
        // leaves h at 0, so the tag equals s.
        require(key.size == 32) { "The key length in bytes must be 32." }
        // Limb k starts at bit 26k, so it is read from byte offsets 0, 3, 6, 9, 12 and shifted by
        // 0, 2, 4, 6, 8. The per-limb masks also clear the clamped bits of r.
        val mask = 0x3ffffffL
        val r0 = readLittleEndianInt(0, key) and mask
        val r1 = (readLittleEndianInt(3, key) ushr 2) and 0x3ffff03L
        val r2 = (readLittleEndianInt(6, key) ushr 4) and 0x3ffc0ffL
        val r3 = (readLittleEndianInt(9, key) ushr 6) and 0x3f03fffL
        val r4 = (readLittleEndianInt(12, key) ushr 8) and 0xfffffL
        // Because 2^130 is congruent to 5 modulo 2^130-5, a product that wraps past limb 4 folds
        // back into the low limbs multiplied by 5.
        val s1 = r1 * 5
        val s2 = r2 * 5
        val s3 = r3 * 5
        val s4 = r4 * 5
        var h0 = 0L
        var h1 = 0L
        var h2 = 0L
        var h3 = 0L
        var h4 = 0L
        var i = 0
        while (i < message.size) {
            val plusb = minOf(16, message.size - i)
            val b = message.copyOfRange(i, i + plusb)
            // Padded to 17 bytes with a 1 right after the data. A 5-byte final block sets b1[5]=1,
            // which adds 2^40 to the block value.
            val b1 = b.copyOf(17)
            b1[plusb] = (1).toByte()
            run {
                var j = plusb + 1
                while (j < 17) {
                    b1[j] = 0
                    j++
                }
            }
            val i0 = h0 + (readLittleEndianInt(0, b1) and mask)
            val i1 = h1 + ((readLittleEndianInt(3, b1) ushr 2) and mask)
            val i2 = h2 + ((readLittleEndianInt(6, b1) ushr 4) and mask)
            val i3 = h3 + ((readLittleEndianInt(9, b1) ushr 6) and mask)
            // For a full block, b1[16]=1 lands at bit 24 of limb 4, that is 2^128.
            val i4 = h4 + (((readLittleEndianInt(12, b1) ushr 8) and mask) or (b1[16].toLong() shl 24))
            // Multiplies (h + block) by r modulo 2^130-5. Each t passes its bits above 26 to the
            // next one through ushr 26.
            val t0 = (i0 * r0) + (i1 * s4) + (i2 * s3) + (i3 * s2) + (i4 * s1)
            val t1 = (t0 ushr 26)+ (i0 * r1) + (i1 * r0) + (i2 * s4) + (i3 * s3) + (i4 * s2)
            val t2 = (t1 ushr 26)+ (i0 * r2) + (i1 * r1) + (i2 * r0) + (i3 * s4) + (i4 * s3)
            val t3 = (t2 ushr 26)+ (i0 * r3) + (i1 * r2) + (i2 * r1) + (i3 * r0) + (i4 * s4)
            val t4 = (t3 ushr 26)+ (i0 * r4) + (i1 * r3) + (i2 * r2) + (i3 * r1) + (i4 * r0)
            // The carry out of limb 4 re-enters limb 0 multiplied by 5, keeping h below about
            // 2^130.
            val tt0 = (t0 and mask) +((t4 ushr 26) * 5)
            val tt1 = (t1 and mask) +(tt0 ushr 26)
            val tt2 = t2 and mask
            val tt3 = t3 and mask
            val tt4 = t4 and mask
            h0 = tt0 and mask
            h1 =  tt1
            h2 = tt2
            h3 = tt3
            h4 = tt4
            i += 16
        }
        // A final carry pass brings every limb down to 26 bits before the comparison with p.
        val carry2 = h2 + (h1 shr 26)
        val hh2 = carry2 and mask
        val carry3 = h3 + (carry2 shr 26)
        val hh3 = carry3 and mask
        val carry4 = h4 + (carry3 shr 26)
        val hh4 = carry4 and mask
        val carry0 = ((carry4 shr 26) * 5) + h0
        val hh0 = carry0 and mask
        val hh1 = (h1 and mask) + (carry0 shr 26)
        // mh holds h + 5 - 2^130, which is h - p. The 1 shl 26 removes bit 130 from the top limb.
        val mh0 = hh0 +  5
        val mh1 = hh1 +  (mh0 shr 26)
        val mh2 = hh2 +  (mh1 shr 26)
        val mh3 = hh3 +  (mh2 shr 26)
        val mh4 = hh4 +  (mh3 shr 26) - (1 shl 26)
        // All ones when h - p is negative (keep h), zero otherwise (use h - p)
        val choose = mh4 shr 63
        // choose and its inverse act as masks, selecting each limb from hh or mh without a branch.
        val choose1 = choose.inv()
        val g1 = (hh1 and choose) or (mh1 and mask and choose1)
        val g2 = (hh2 and choose) or (mh2 and mask and choose1)
        val g3 = (hh3 and choose) or (mh3 and mask and choose1)
        // Repacks the five 26-bit limbs into four 32-bit words and adds s from key bytes 16 to 31.
        // Each word's carry flows into the next through shr 32, and the last carry is dropped,
        // giving the sum modulo 2^128.
        val f0 = readLittleEndianInt(16, key) + (((hh0 and choose) or (mh0 and mask and choose1) or (g1 shl 26)) and 0xffffffffL)
        val f1 = readLittleEndianInt(20, key) + (((g1 shr 6) or (g2 shl 20)) and 0xffffffffL) + (f0 shr 32)
        val f2 = readLittleEndianInt(24, key) + (((g2 shr 12) or (g3 shl 14)) and 0xffffffffL) + (f1 shr 32)
        val f3 = (readLittleEndianInt(28, key) + (((g3 shr 18) or (((hh4 and choose) or (mh4 and choose1)) shl 8)) and 0xffffffffL) + (f2 shr 32)) and 0xffffffffL
        val out = ByteArray(16)
        writeLittleEndianInt(0xffffffffL and f0, out, 0)
        writeLittleEndianInt(0xffffffffL and f1, out, 4)
        writeLittleEndianInt(0xffffffffL and f2, out, 8)
        writeLittleEndianInt(f3, out, 12)
        return out
    }

    fun readLittleEndianInt(offset: Int, input: ByteArray): Long {
        var result = 0
        // The bytes are assembled into an Int whose top bit may become the sign bit. Masking after
        // toLong restores the unsigned value, so ff ff ff ff yields 4294967295. offset + 3 must be
        // inside the array.
        result =  result or (input[offset].toInt() and 0xff)
        result = result or ((input[offset + 1].toInt() and 0xff) shl 8)
        result = result or ((input[offset + 2].toInt() and 0xff) shl 16)
        result = result or ((input[offset + 3].toInt() and 0xff) shl 24)
        return result.toLong() and 0xffffffffL
    }
    /**
     * Only the low 32 bits of value are written, least significant byte first; any higher bits are
     * dropped.
     */
    fun writeLittleEndianInt(value: Long, out: ByteArray, offset: Int){
        var l = value
        for (i in 0 .. 3) {
            out[offset + i] = (0xFFL and l).toByte()
            l = l ushr 8
        }
    }
}
