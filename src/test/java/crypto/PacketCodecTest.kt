/*
 * Calls PacketCodec and PacketEscaper directly, without Android, and compares their output with
 * hand-built byte arrays. The encryption test sets the shared AesState.initVector, then decrypts
 * with the JCE and SessionKeys.key to check the padding and the CRC.
 */
package crypto

import aes.AesState
import app.messaging.PacketEscaper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import session.SessionKeys
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The outgoing frame rules: markers, escaping, padding and the CRC. */
class PacketCodecTest {

    /**
     * Takes ints so that values above 0x7F can be written without casts; each is truncated to a
     * byte.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun framesAndEscapesPacketByteAndPayload() {
        val frame = PacketCodec.encodeFrame(bytes(0x5C, 0x53, 0x45, 0x01), false, 1, 0x53)
        // The frame opens with 0x53 and closes with 0x45. The packet byte 0x53 and each 0x5C, 0x53
        // and 0x45 of the payload become 0x5C followed by 0x5C, 0x73 or 0x65, while 0x01 passes
        // unchanged.
        assertArrayEquals(bytes(0x53, 0x5C, 0x73, 0x5C, 0x5C, 0x5C, 0x73, 0x5C, 0x65, 0x01, 0x45), frame)
    }

    @Test
    fun handshakeFrameHasTwoZeroBytesBeforeThePayload() {
        // With the handshake flag, the frame holds two zero bytes and then the payload, unchanged,
        // between the markers.
        assertArrayEquals(bytes(0x53, 0, 0, 7, 8, 0x45), PacketCodec.encodeFrame(bytes(7, 8), true, 2, 0))
    }

    @Test
    fun unescapeUndoesTheEscapesAndRejectsBadOnes() {
        // The opening and closing markers stay as they are; each escape pair turns back into its
        // single byte.
        assertArrayEquals(bytes(0x53, 0x5C, 0x53, 0x45, 0x45), PacketEscaper.unescape(bytes(0x53, 0x5C, 0x5C, 0x5C, 0x73, 0x5C, 0x65, 0x45)))
        // An escape followed by a byte with no escaped meaning gives null, and so does an escape
        // with nothing after it.
        assertNull(PacketEscaper.unescape(bytes(0x53, 0x5C, 0x01, 0x45)))
        assertNull(PacketEscaper.unescape(bytes(0x53, 0x5C)))
    }

    @Test
    fun encryptedPacketIsPaddedDataThenCrcOfIvAndPaddedData() {
        val template = ByteArray(16) { (it + 1).toByte() }
        // Set under AesState.lock; encryptPacket builds its IV from this template.
        synchronized(AesState.lock) { AesState.initVector = template }
        // Each pair is the data size and the expected output size: the data plus the 4-byte CRC,
        // rounded up to a multiple of 16. For example, 13 + 4 = 17 gives 32.
        for ((size, total) in listOf(12 to 16, 13 to 32, 1 to 16, 28 to 32)) {
            val data = ByteArray(size) { (0x30 + it).toByte() }
            val encrypted = PacketCodec.encryptPacket(data, 9)
            assertEquals(total, encrypted.size)
            // The IV is the template with its first byte replaced by encryptPacket's second
            // argument, 9.
            val iv = template.copyOf().also { it[0] = 9 }
            val plain = Cipher.getInstance("AES/CBC/NoPadding").run {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(SessionKeys.key, "AES"), IvParameterSpec(iv))
                doFinal(encrypted)
            }
            // The plaintext is the data, then zeros up to total minus 4, then the CRC.
            val padded = plain.copyOfRange(0, total - 4)
            assertArrayEquals(data, padded.copyOfRange(0, size))
            assertArrayEquals(ByteArray(total - 4 - size), padded.copyOfRange(size, padded.size))
            val crc = CRC32().apply { update(iv + padded) }.value
            // The CRC32 of the IV plus the padded data is stored little-endian, lowest byte first.
            val le = bytes((crc and 0xFF).toInt(), (crc shr 8 and 0xFF).toInt(), (crc shr 16 and 0xFF).toInt(), (crc shr 24 and 0xFF).toInt())
            assertArrayEquals(le, plain.copyOfRange(total - 4, total))
        }
    }
}
