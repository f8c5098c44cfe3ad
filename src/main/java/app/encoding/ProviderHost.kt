package app.encoding

import aes.AesNative
import aes.AesState
import app.compression.decoder.ArrayDecoder
import app.compression.decoder.BleCommand
import app.messaging.ByteUtils
import app.messaging.PacketEscaper
import app.value.Constants
import common.InvalidCrcException
import android.text.TextUtils
import android.util.Log
import crypto.AckMode
import crypto.AckStatus
import cryptoconfig.IvSuffix
import logging.AppLog
import java.lang.reflect.Modifier
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.regex.Pattern
import java.util.zip.CRC32
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ProviderHost {
    /**
     * Selects which role this instance plays.
     */
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var flag: Boolean = false

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> primary = ArrayList<BleCommand>()
            7 -> secondary = ArrayList<Byte>()
            // Kinds 8 (Glide's request tracker) and 9 (Huawei's SDM provider) are library code: their
            // lines are in ProviderHostOtherKinds.kt, out of the build.
            8, 9 -> throw UnsupportedOperationException("ProviderHost kind $kind")
        }
    }

    constructor(creators: Map<Any?, Any?>, useUnsafe: Boolean, filterList: List<*>) {
        kind = 4
        primary = creators
        flag = useUnsafe
        secondary = filterList
    }

    /**
     * Adds a command to the packet.
     * The first command sets the ack mode; later commands must use the same ack mode.
     * @param command command to add to the packet
     * @return true if the command was added, false if its ack mode differs from the packet's
     */
    fun addCommand(command: BleCommand): Boolean
    {
        check(!flag) { "Builder's build method has been already called." }
        val ackMode = secondary as AckMode?
        val commandAckMode = command.ackMode
        if (ackMode == null) {
            //Init with the first component command
            secondary = commandAckMode
        } else if (commandAckMode != ackMode) {
            return false
        }
        @Suppress("UNCHECKED_CAST")
        (primary as ArrayList<BleCommand>).add(command)
        return true
    }

    /**
     * This method can only be invoked once.
     * @return The encoded packet ready for transmission, with its ack mode (NOTHING if none was set).
     */
    fun build(): ArrayDecoder
    {
        check(!flag) { "Builder's build method has been already called." }

        flag = true

        @Suppress("UNCHECKED_CAST")
        val commandQueue = primary as ArrayList<BleCommand>

        //generate request bytes
        val cumulatedLength = commandQueue.sumOf { it.bytes.size }
        val requestPackets = ByteArray(cumulatedLength)
        var currentBufOffset = 0
        for (commandBuf in commandQueue) {
            //copy to the packets bytearray
            System.arraycopy(commandBuf.bytes, 0, requestPackets, currentBufOffset, commandBuf.bytes.size)
            currentBufOffset += commandBuf.bytes.size
        }

        return ArrayDecoder(requestPackets, (secondary as AckMode?) ?: AckMode.NOTHING)
    }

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
        val constant = Constants.DEFAULT
        @Suppress("UNCHECKED_CAST")
        val unescaped = PacketEscaper.unescape(ByteUtils.toByteArray(secondary as ArrayList<Byte>)) ?: return null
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
            AppLog.logger.error("Invalid CRC during decryption. %s 0x%X 0x%X", "CRC Comparison: ", value, expectedCrc)
            throw InvalidCrcException("Invalid CRC during decryption.")
        }
        primary = payload
        return payload
    }

    /**
     * Checks the ack status of a packet - does not throw.
     */
    fun parseAckStatus(): AckStatus {
        val packets = primary as ByteArray?
        if ((packets?.size ?: 0) < 1)
            return AckStatus.NOT_ACK
        //ACK seems to start always with 0xA0
        if (packets!![0] != 0xA0.toByte())
            return AckStatus.NOT_ACK
        //ACK should always be on big enough packets, if we got a single 0xA0 byte, we should have a command id
        if (packets.size < 3) {
            AppLog.logger.error("CRITICAL ERROR - should not happen - under 3 bytes, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        //Command id can start @ offset 2 or 3, depending if we got a response follow up for single byte command ids
        val commandIdStart = if ((packets[1] == 192.toByte())) 3 else 2
        if (packets.size <= commandIdStart) {
            AppLog.logger.error("CRITICAL ERROR - should not happen - command id too long, invalid ACK.")
            return AckStatus.NOT_ACK
        }
        val commandIdLength = packets[commandIdStart].toInt()
        if (packets.size <= commandIdStart + commandIdLength) {
            AppLog.logger.error("CRITICAL ERROR - should not happen - data too short, invalid ACK.")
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
        if (!flag) {
            throw IllegalStateException("GetPacketNumber called on an uncomplete packet.")
        }
        val packets = secondary as ArrayList<*>?
        if (packets == null || packets.size <= 1) {
            throw IllegalStateException("GetPacketNumber called on a packet too short.")
        } else {
            var packetNoByte = (packets[1] as Number).toByte()

            if (packetNoByte == '\\'.code.toByte()) {
                //If the byte is escaped, read the following byte
                val packetNoEscapedByte = (packets[2] as Number).toByte()
                if (packetNoEscapedByte == 's'.code.toByte()) {
                    packetNoByte = 'S'.code.toByte()
                } else if (packetNoEscapedByte == 'e'.code.toByte()) {
                    packetNoByte = 'E'.code.toByte()
                } else if (packetNoEscapedByte != '\\'.code.toByte()) {
                    AppLog.logger.error("CRITICAL ERROR - Received escaped %s input. This should not happen", packetNoEscapedByte)
                    packetNoByte = packetNoEscapedByte
                }
            }

            val constant = Constants.DEFAULT
            //byte to unsigned value
            return packetNoByte.toInt() and 0xff
        }
    }

    /**
     * Whether the second byte of the packet is zero.
     */
    fun isZeroStatus(): Boolean {
        val packets = secondary as ArrayList<*>?
        if (packets != null && packets.size >= 3) {
            return (packets[1] as Number).toByte() == 0.toByte()
        }
        AppLog.logger.error("CRITICAL ERROR - should not happen - under 3 bytes, invalid response.")
        return false
    }

    override fun toString(): String {
        return when (kind) {
            4 -> (primary as Map<*, *>).toString()
            8 -> super.toString() + "{numRequests=" + (primary as Set<*>).size + ", isPaused=" + flag + "}"
            else -> super.toString()
        }
    }

    companion object {
        private const val TAG = "AGC_Mark"

        private const val REG_EXPRESSION = "^\\[!([A-Fa-f0-9]*)]"

        @Volatile
        @JvmField
        var INSTANCE: ProviderHost? = null

        @Volatile
        @JvmField
        var logInstance: ProviderHost? = null

        @JvmField
        val lock = Any()

        @JvmStatic
        fun isHexMarked(value: String?): Boolean {
            return !TextUtils.isEmpty(value) && Pattern.matches(REG_EXPRESSION, value)
        }

        @JvmStatic
        fun extractHexPayload(value: String): String {
            var result = ""
            try {
                val pattern = Pattern.compile(REG_EXPRESSION)
                val match = pattern.matcher(value)
                if (match.find()) {
                    match.group(1)?.let {
                        result = it
                    }
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "getRawString exception")
            } catch (e: IndexOutOfBoundsException) {
                Log.e(TAG, "getRawString exception")
            }
            return result
        }

        /**
         * Returns why the class cannot be instantiated, or null if it can.
         */
        @JvmStatic
        fun checkInstantiable(type: Class<*>): String? {
            val modifiers = type.modifiers
            if (Modifier.isInterface(modifiers)) {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " +
                    type.name
            }
            if (Modifier.isAbstract(modifiers)) {
                return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " +
                    type.name + "\nSee " +
                    "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class"
            }
            return null
        }

        /**
         * Updates the AES initialization vector used for encryption and decryption.
         */
        @JvmStatic
        fun updateAesInitVector(packetBytes: ArrayList<Byte>) {
            val constant = Constants.DEFAULT
            val unescaped = PacketEscaper.unescape(ByteUtils.toByteArray(packetBytes)) ?: return
            val newIv: ByteArray = ByteUtils.concat(unescaped.copyOfRange(1, 7), IvSuffix.VALUE)
            synchronized(AesState.lock) {
                AesState.initVector = newIv

                // Hand bytes 2..5 of the new IV to the AES implementation.
                val subIv = Arrays.copyOfRange(newIv, 2, 6)
                AesNative.setInitVector(subIv)
                AppLog.logger.info("New AES IV: %s", ByteUtils.toHexString(newIv))
            }
        }

    }
}
