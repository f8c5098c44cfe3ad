package crypto

import app.core2.KoinAlreadyStartedException
import app.messaging.ByteUtils
import app.security.AesConfig
import app.security.KeyProvider
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

abstract class PacketCodec {
    companion object {
        /**
         * Encodes an input payload in a Frame that can be transmitted
         * @param payload The payload to encode
         * @param useAES Whether the byte after the packet type is zeroed for the init vector
         * @param iv_length The length allocated for the IV
         * @param c_id Byte value for the type of packet
         * @return Frame including the start and end markers
         */
        fun encodeFrame(
            payload: ByteArray,
            useAES: Boolean,
            iv_length: Int,
            c_id: Byte
        ): ByteArray {
            val totalLength = payload.size + iv_length
            var transmit_data =
                ByteArray(totalLength + 2) // one leading byte and the trailing terminator (0x00)
            transmit_data[0] = 0 // leading byte, replaced by the start marker below
            transmit_data[1] = c_id

            if (useAES) transmit_data[2] = 0 // set the init vector to zeros

            // copy payload
            payload.copyInto(transmit_data, 1 + iv_length)
            transmit_data[totalLength + 1] = 0 // terminator

            // escape the marker and escape bytes
            val converted = mutableListOf<Byte>()
            for (byte in transmit_data) {
                when (byte) {
                    92.toByte() -> {
                        // 0x5C (0x5C 0x5C)
                        converted.add(92.toByte())
                        converted.add(92.toByte())
                    }

                    83.toByte() -> {
                        // 0x53 (0x5C 0x73)
                        converted.add(92.toByte())
                        converted.add(115.toByte())
                    }

                    69.toByte() -> {
                        // 0x45 (0x5C 0x65)
                        converted.add(92.toByte())
                        converted.add(101.toByte())
                    }

                    else -> converted.add(byte)
                }
            }

            // assign the result
             ByteUtils.toByteArray(converted)?.let {transmit_data=it}

            // set the markers
            transmit_data[0] = (83).toByte() // start marker
            transmit_data[transmit_data.count() - 1] = (69).toByte() // end marker
            return transmit_data
        }

        /**
         * Prepare a byte array packet for transmission
         * @param data Byte array data to transmit (should not be encoded yet)
         * @param c_id Packet type written to the first byte of the init vector
         * @return AES encrypted [data, padding, CRC32] to transmit (not a Frame! no start/end markers included)
         * The CRC32 (uint 32, little endian) covers the init vector and the padded data
         * Padding makes the padded data plus the CRC a multiple of the 16 byte AES block size
         */
        fun encryptPacket(data:ByteArray,c_id:Byte): ByteArray {
            if(data.isEmpty())
                throw  KoinAlreadyStartedException("No data to encryption.")

            // AES key
            var iv_vector = KeyProvider.aesKey()
            // 1 byte ID (first byte) - 15 bytes from the stored init vector
            var iv_data= ByteArray(16)
            AesConfig.initVectorTemplate.copyInto(iv_data,0,0,16)

            //update init vector
            iv_data[0] = c_id

            // calc CRC32
            val crc = CRC32()

            //pad
            val pad = (4+data.count())%16
            var payloadWithPadding = ByteArray(data.count() + if(pad==0) 0 else 16-pad)
            data.copyInto(payloadWithPadding,endIndex = data.count())
            var payloadToCrc=ByteUtils.concat(iv_data,payloadWithPadding)

            crc.update(payloadToCrc)
            var dataDigest = crc.value
            var payloadWithPaddingAndCrc= ByteUtils.concat(payloadWithPadding, byteArrayOf((dataDigest and 0xFF).toByte(), ((dataDigest and 0xFF00) shr 8).toByte(),  ((dataDigest and 0xFF0000) shr 16).toByte(),((dataDigest and -0x1000000) shr 24).toByte()))

            // encrypt
            val cipher: Cipher? = Cipher.getInstance("AES/CBC/NoPadding")
            if (cipher == null) {
                throw RuntimeException("Failed to get Cipher!")
            }
            val blockCipher = cipher
            val keySpec = SecretKeySpec(iv_vector, "AES")

            //init cipher parameters
            val ivParameterSpec = IvParameterSpec(iv_data)

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec)
            return blockCipher.doFinal(payloadWithPaddingAndCrc)
        }
    }
}
