package app.ble.message

import aes.AesNative
import aes.AesState
import app.messaging.ByteUtils
import app.messaging.PacketEscaper
import crypto.AckStatus
import cryptoconfig.IvSuffix
import common.InvalidCrcException
import logging.AppLogger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.zip.CRC32
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * One message received from the box: the raw frame bytes from 'S' to 'E' as they arrived
 * (escaped), and once decrypted its payload.
 */
class BleMessage {

    /** The raw frame bytes, escaped, from 'S' up to and including 'E'. */
    @JvmField
    var secondary: ArrayList<Byte> = ArrayList()

    /** Set once the end marker 'E' has been added. */
    @JvmField
    var done: Boolean = false

    /** The decrypted payload without its CRC; null until decryptPacket succeeds. */
    @JvmField
    var header: ByteArray? = null

    /**
     * Unescapes and decrypts the received packet bytes, then verifies the trailing CRC.
     * @return the decrypted payload without its CRC, or null if the bytes could not be unescaped
     */
    @Throws(
        InvalidCrcException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decryptPacket(): ByteArray? {
        val unescaped = PacketEscaper.unescape(ByteUtils.toByteArray(secondary)) ?: return null
        val key = AesNative.getKey()
        val sequenceByte = unescaped[1]
        val initVector = ByteArray(16)
        System.arraycopy(AesState.initVector, 0, initVector, 0, 16)
        initVector[0] = sequenceByte
        val encrypted = unescaped.copyOfRange(if (isZeroStatus()) 7 else 2, unescaped.size - 1)
        val cipher = Cipher.getInstance("AES/CBC/NoPadding") ?: throw RuntimeException("Failed to get Cipher!")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(initVector))
        val decrypted = cipher.doFinal(encrypted)
        val payload = decrypted.copyOfRange(0, decrypted.size - 4)
        // The CRC covers the initialization vector followed by the payload
        val crcInput = ByteUtils.concat(initVector, payload)
        val crc = CRC32()
        crc.update(crcInput)
        val value = crc.value
        val crcBytes = Arrays.copyOfRange(decrypted, decrypted.size - 4, decrypted.size)
        val expectedCrc = ByteUtils.toLong(crcBytes)
        if (value != expectedCrc) {
            AppLogger.logger.error("Invalid CRC during decryption. %s 0x%X 0x%X", "CRC Comparison: ", value, expectedCrc)
            throw InvalidCrcException("Invalid CRC during decryption.")
        }
        header = payload
        return payload
    }

    /**
     * Checks the ack status of a packet - does not throw.
     */
    fun ackStatus(): AckStatus {
        val packets = header
        if ((packets?.size ?: 0) < 1)
            return AckStatus.NOT_ACK
        //ACK seems to start always with 0xA0
        if (packets!![0] != 0xA0.toByte())
            return AckStatus.NOT_ACK
        //ACK should always be on big enough packets, if we got a single 0xA0 byte, we should have a command id
        if (packets.size < 3) {
            AppLogger.logger.error("CRITICAL ERROR - should not happen - under 3 bytes, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        //Command id can start @ offset 2 or 3, depending if we got a response follow up for single byte command ids
        val commandIdStart = if ((packets[1] == 192.toByte())) 3 else 2
        if (packets.size <= commandIdStart) {
            AppLogger.logger.error("CRITICAL ERROR - should not happen - command id too long, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        val commandIdLength = packets[commandIdStart].toInt()
        if (packets.size <= commandIdStart + commandIdLength) {
            AppLogger.logger.error("CRITICAL ERROR - should not happen - data too short, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        val ackByte = packets[commandIdStart + commandIdLength]
        //The ack status starts after the command id.
        if (ackByte == 1.toByte()) {
            return AckStatus.SUCCESS
        } else if (ackByte == 0.toByte()) {
            return AckStatus.FAILED
        } else if (ackByte == 2.toByte()) {
            //unsupported, basically ack failed
            return AckStatus.UNSUPPORTED
        }
        return AckStatus.NOT_ACK
    }

    /**
     * Get the packet number inside the packet - requires the packet to be complete, with at least two bytes in the packets list
     */
    fun getPacketNumber(): Int {
        if (!done) {
            throw IllegalStateException("GetPacketNumber called on an uncomplete packet.")
        }
        val packets = secondary
        if (packets.size <= 1) {
            throw IllegalStateException("GetPacketNumber called on a packet too short.")
        } else {
            var packetNoByte = packets[1]

            if (packetNoByte == '\\'.code.toByte()) {
                //If the byte is escaped, read the following byte
                val packetNoEscapedByte = packets[2]
                if (packetNoEscapedByte == 's'.code.toByte()) {
                    packetNoByte = 'S'.code.toByte()
                } else if (packetNoEscapedByte == 'e'.code.toByte()) {
                    packetNoByte = 'E'.code.toByte()
                } else if (packetNoEscapedByte != '\\'.code.toByte()) {
                    AppLogger.logger.error("CRITICAL ERROR - Received escaped %s input. This should not happen", packetNoEscapedByte)
                    packetNoByte = packetNoEscapedByte
                }
            }

            //byte to unsigned value
            return packetNoByte.toInt() and 0xff
        }
    }

    /**
     * Whether the second byte of the packet is zero.
     */
    fun isZeroStatus(): Boolean {
        val packets = secondary
        if (packets.size >= 3) {
            return packets[1] == 0.toByte()
        }
        AppLogger.logger.error("CRITICAL ERROR - should not happen - under 3 bytes, invalid response.")
        return false
    }

    companion object {
        /**
         * Updates the AES initialization vector used for encryption and decryption.
         */
        @JvmStatic
        fun updateAesInitVector(packetBytes: ArrayList<Byte>) {
            val unescaped = PacketEscaper.unescape(ByteUtils.toByteArray(packetBytes)) ?: return
            val newIv: ByteArray = ByteUtils.concat(unescaped.copyOfRange(1, 7), IvSuffix.VALUE)
            synchronized(AesState.lock) {
                AesState.initVector = newIv

                // Hand bytes 2..5 of the new IV to the AES implementation.
                val subIv = Arrays.copyOfRange(newIv, 2, 6)
                AesNative.setInitVector(subIv)
                AppLogger.logger.info("New AES IV: %s", ByteUtils.toHexString(newIv))
            }
        }
    }
}
