/*
 * Command defines an operation named by a string, with subclasses doing the encoding, decoding and
 * verifying. It is sent by preparing that string on an SQLite connection, binding the parameters
 * through writePayload and stepping once. isSuccess treats a zero from verify as success. The
 * companion holds standalone helpers: checked array concatenation, matching a scan result by
 * address or name, mapping disconnect reason codes to labels, and bounds-checked XOR over
 * ByteBuffers and byte arrays.
 */
package app.core

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import no.nordicsemi.android.support.v18.scanner.ScanResult as MemberRef
import java.nio.ByteBuffer
import java.security.GeneralSecurityException

abstract class Command {
    abstract fun getCommandId(): String

    abstract fun encodeString(payload: String, destination: ByteArray?,
                              destLength: Int, shift: Int
    ): Int

    abstract fun writePayload(writer: SQLiteStatement, parameters: Any?)

    abstract fun decodeResponse(destBuffer: Int, destDestBuffer: Int, sourceBuffer: ByteArray?): String

    fun send(connection: SQLiteConnection, parameters: Any?) {
        // Null parameters skip the call entirely, so no statement is prepared.
        if (parameters == null)
            return
        val output = connection.prepare(getCommandId())
        // use closes the output even when writePayload throws; step() runs only after a successful
        // write.
        output.use {
            writePayload(output, parameters)
            output.step()
        }
    }

    abstract fun verify(source: Int, dataBuffer: Int, input: ByteArray): Int

    fun isSuccess(
        srcShift: Int, srcBuffer: Int, srcLength: ByteArray
    ): Boolean {
        return verify(srcShift, srcBuffer, srcLength) == 0
    }

    companion object {
        @Throws(GeneralSecurityException::class)
        fun concat(vararg arrays: ByteArray): ByteArray {
            var total = 0
            for (array in arrays) {
                // The check runs before the add so the sum cannot wrap. Sizes Int.MAX_VALUE - 1
                // and 2 throw instead of yielding a negative total.
                if (total > java.lang.Integer.MAX_VALUE - array.size) {
                    throw GeneralSecurityException("exceeded size limit")
                }
                total += array.size
            }
            val result = ByteArray(total)
            var offset = 0
            for (array in arrays) {
                System.arraycopy(array, 0, result, offset, array.size)
                offset += array.size
            }
            return result
        }

        fun matchesName(result: MemberRef, value: String?) =
            if (value == null) {
                false
            } else {
                (result.device.address == value || result.scanRecord?.deviceName == value)
            }

        fun getDisconnectReason(reason: Int): String {
            when (reason) {
                0x00 -> return "REASON_SUCCESS"
                0x01 -> return "REASON_TERMINATE_LOCAL_HOST"
                0x02 -> return "REASON_TERMINATE_PEER_USER"
                0x03 -> return "REASON_LINK_LOSS"
                0x04 -> return "REASON_NOT_SUPPORTED"
                0x0A -> return "REASON_TIMEOUT"
                else -> return "REASON_UNKNOWN"
            }
        }

        fun xorBuffers(output: ByteBuffer, x: ByteBuffer, y: ByteBuffer, length: Int) {
            // All three buffers need at least length bytes remaining. The loop then advances the
            // positions of x, y and output by length each.
            if (length < 0 || x.remaining() < length || y.remaining() < length || output.remaining() < length) {
                throw IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor "
                            + "result in out-of-bond accesses."
                )
            }
            for (i in 0 until length) {
                output.put((x.get().toInt() xor y.get().toInt()).toByte())
            }
        }

        fun xorBytes(x: ByteArray, y: ByteArray): ByteArray {
            require(x.size == y.size) { "The lengths of x and y should match." }
            return xorBytesAt(x, y, 0, 0, x.size)
        }

        fun xorBytesAt(x: ByteArray, y: ByteArray, xOffset: Int, yOffset: Int, length: Int): ByteArray {
            // The check is written as size - length < offset so that offset + length cannot
            // overflow. With an x of size 10 and length 4, xOffset may be at most 6, and 7 fails.
            require(!(length < 0 || x.size - length < xOffset || y.size - length < yOffset)) {
                ("That combination of buffers, offsets and length to xor "
                        + "result in out-of-bond accesses.")
            }
            val result = ByteArray(length)
            for (i in 0 until length) {
                result[i] = (x[xOffset + i].toInt() xor y[yOffset + i].toInt()).toByte()
            }
            return result
        }
    }
}
