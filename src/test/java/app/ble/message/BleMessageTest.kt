/*
 * Checks how a received kind-7 ProviderHost message is read: its unsigned, unescaped packet
 * number, the IV taken from an IV frame, decryption with its CRC check, and an acknowledgement's
 * status. boxFrame builds encrypted frames with the session key and IV on its own, so decryption
 * is checked against independently made data.
 */
package app.ble.message

import aes.AesState
import app.encoding.ProviderHost
import common.InvalidCrcException
import crypto.AckStatus
import cryptoconfig.IvSuffix
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.SessionKeys
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The incoming frame rules: packet number, IV frame, decryption with CRC check, acknowledgements
 * (ProviderHost kind 7, the message UartBleManager reassembles).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BleMessageTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Suppress("UNCHECKED_CAST")
    private fun message(raw: ByteArray, complete: Boolean = true) = ProviderHost(7).apply {
        (secondary as ArrayList<Byte>).addAll(raw.toList())
        flag = complete
    }

    /** A frame as the box sends it: S, number, AES(payload, pad, CRC), E, escaped inside. */
    private fun boxFrame(number: Int, payload: ByteArray, corruptCrc: Boolean = false): ByteArray {
        val iv = AesState.initVector.copyOf().also { it[0] = number.toByte() }
        // Payload plus the 4-byte CRC is rounded up to 16 bytes: a 6-byte payload gives (6+4)%16 =
        // 10, so 6 zero bytes are added, and 12 + 4 = 16.
        val pad = (payload.size + 4) % 16
        val padded = payload.copyOf(payload.size + if (pad == 0) 0 else 16 - pad)
        var crc = CRC32().apply { update(iv + padded) }.value
        if (corruptCrc) crc = crc xor 1
        // The CRC covers IV and padded payload and is appended low byte first; the block is then a
        // multiple of 16, which NoPadding requires.
        val plain = padded + bytes((crc and 0xFF).toInt(), (crc shr 8 and 0xFF).toInt(), (crc shr 16 and 0xFF).toInt(), (crc shr 24 and 0xFF).toInt())
        val enc = Cipher.getInstance("AES/CBC/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(SessionKeys.key, "AES"), IvParameterSpec(iv))
            doFinal(plain)
        }
        val out = ArrayList<Byte>()
        out.add(0x53)
        // Between the S (0x53) and E (0x45) markers, 0x5C, 0x53 and 0x45 are each sent as 0x5C
        // plus a second byte, so the markers never occur inside.
        for (b in byteArrayOf(number.toByte()) + enc) {
            when (b.toInt() and 0xFF) {
                0x5C -> { out.add(0x5C); out.add(0x5C) }
                0x53 -> { out.add(0x5C); out.add(0x73) }
                0x45 -> { out.add(0x5C); out.add(0x65) }
                else -> out.add(b)
            }
        }
        out.add(0x45)
        return out.toByteArray()
    }

    @Test
    fun packetNumberIsUnsignedAndUnescaped() {
        assertEquals(7, message(bytes(0x53, 7, 1, 0x45)).getPacketNumber())
        assertEquals(255, message(bytes(0x53, 0xFF, 1, 0x45)).getPacketNumber())
        assertEquals(0x53, message(bytes(0x53, 0x5C, 0x73, 1, 0x45)).getPacketNumber())
        assertEquals(0x45, message(bytes(0x53, 0x5C, 0x65, 1, 0x45)).getPacketNumber())
        assertEquals(0x5C, message(bytes(0x53, 0x5C, 0x5C, 1, 0x45)).getPacketNumber())
    }

    @Test(expected = IllegalStateException::class)
    fun packetNumberNeedsACompleteMessage() {
        message(bytes(0x53, 1, 2), complete = false).getPacketNumber()
    }

    @Test
    fun ivFrameSetsTheSessionIvFromItsFirstSixBytes() {
        // Unescaped, the frame's first six bytes are 0, 0x53, 2, 3, 4, 9; the seventh byte is
        // dropped and IvSuffix.VALUE follows.
        ProviderHost.updateAesInitVector(ArrayList(bytes(0x53, 0, 0x5C, 0x73, 2, 3, 4, 9, 9, 0x45).toList()))
        assertArrayEquals(bytes(0, 0x53, 2, 3, 4, 9) + IvSuffix.VALUE, AesState.initVector)
    }

    @Test
    fun decryptsTheBoxFrameAndChecksItsCrc() {
        synchronized(AesState.lock) { AesState.initVector = ByteArray(16) { (40 + it).toByte() } }
        val payload = bytes(0x02, 0x04, 0x40, 0xE2, 0x01, 0x00)
        // Numbers 0x45, 0x53 and 0x5C need escaping and 255 tests the unsigned read; the size 12
        // is the padded payload with the CRC removed.
        for (number in listOf(1, 0x45, 0x53, 0x5C, 255)) {
            val decrypted = message(boxFrame(number, payload)).decryptPacket()!!
            assertArrayEquals(payload, decrypted.copyOfRange(0, payload.size))
            assertEquals(12, decrypted.size)
        }
    }

    @Test(expected = InvalidCrcException::class)
    fun aWrongCrcIsRejected() {
        message(boxFrame(3, bytes(1, 2, 3), corruptCrc = true)).decryptPacket()
    }

    @Test
    fun readsTheAcknowledgementStatus() {
        fun ack(vararg b: Int) = ProviderHost(7).apply { primary = bytes(*b) }.parseAckStatus()
        assertEquals(AckStatus.SUCCESS, ack(0xA0, 0x21, 1, 1))
        assertEquals(AckStatus.FAILED, ack(0xA0, 0x21, 1, 0))
        assertEquals(AckStatus.UNSUPPORTED, ack(0xA0, 0xC0, 5, 1, 2))
        assertEquals(AckStatus.NOT_ACK, ack(0x01, 0x04, 0, 0))
        // A message too short to hold a status byte also reads as NOT_ACK.
        assertEquals(AckStatus.NOT_ACK, ack(0xA0, 0x21))
    }
}
