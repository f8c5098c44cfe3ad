/*
 * Builds byte payloads for a device handshake and holds small conversion helpers.
 * buildAuthorizationCommand packs up to three 16-byte keys behind a two-byte header.
 * createRsaHandshake encrypts key material with an RSA public key given as PEM text and wraps the
 * framed result in a BufferDecoder in handshake mode. The protocol helpers turn a list of okhttp
 * protocols into length-prefixed names. The remaining extensions open a DatabaseBuilder, convert
 * between hex text and bytes, and detect a Dalvik VM.
 */
package app.core

import android.content.Context
import android.util.Base64
import app.bridge.DatabaseBuilder
import app.compression.decoder.BufferDecoder
import app.core2.KoinAlreadyStartedException
import app.log.AppLogger
import app.messaging.ByteUtils
import crypto.AckMode
import crypto.PacketCodec
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okhttp3.Protocol
import okio.Buffer

/** Protocol is okhttp's Protocol, Buffer okio's Buffer (the ALPN protocol names; nothing in the app calls them). */
object HandshakeUtils {
    /**
     * HTTP_1_0 is dropped, and each remaining protocol is named by its toString().
     */
    fun toProtocolNames(protocols: List<Protocol>): List<String> =
        protocols.filter { protocol -> protocol !== Protocol.HTTP_1_0 }.map { it.toString() }

    @Throws(InvalidKeyException::class)
    fun buildAuthorizationCommand(installationId: ByteArray?, tempKey1: ByteArray?, tempKey2: ByteArray?): ByteArray {
        // keyCounts counts key bytes rather than keys, and it becomes the second header byte.
        var keyCounts = 0
        // command byte followed by the number of key bytes
        var authorizationKeys = ByteArray(2)
        authorizationKeys[0] = 103
        // Each key is appended only when it is exactly 16 bytes long; a wrong size is logged and
        // skipped rather than failing. So a 16-byte installationId, a null tempKey1 and an 8-byte
        // tempKey2 give 18 bytes with a second byte of 16.
        if (installationId != null) {
            if (installationId.size == 16) {
                authorizationKeys = ByteUtils.concat(authorizationKeys, installationId)
                keyCounts += 16
            } else {
                AppLogger.warn("InstallationId must be 16 bytes long, but is ${installationId.size} instead!")
            }
        }
        if (tempKey1 != null) {
            if (tempKey1.size == 16) {
                authorizationKeys = ByteUtils.concat(authorizationKeys, tempKey1)
                keyCounts += 16
            } else {
                AppLogger.warn("tempKey1 must be 16 bytes long, but is ${tempKey1.size} instead!")
            }
        }
        if (tempKey2 != null) {
            if (tempKey2.size == 16) {
                authorizationKeys = ByteUtils.concat(authorizationKeys, tempKey2)
                keyCounts += 16
            } else {
                AppLogger.warn("tempKey2 must be 16 bytes long, but is ${tempKey2.size} instead!")
            }
        }
        // This fails only when no key of the right size was given, so the command is never
        // returned with a zero count.
        if (keyCounts <= 0) {
            throw InvalidKeyException("No authorization key was provided!")
        } else {
            authorizationKeys[1] = keyCounts.toByte()
            AppLogger.debug("Building authorization command - ${authorizationKeys.size} bytes")
            return authorizationKeys
        }
    }

    @Throws(KoinAlreadyStartedException::class)
    fun createRsaHandshake(publicKey: String, aesKeys: ByteArray): BufferDecoder {
        // The PEM markers are stripped and the rest is Base64-decoded as an X.509 key. Algorithm
        // or key-spec failures are logged and rethrown as KoinAlreadyStartedException.
        val key: PublicKey? = try {
            KeyFactory.getInstance("RSA").generatePublic(
                X509EncodedKeySpec(
                    Base64.decode(
                        publicKey.replace("-----BEGIN PUBLIC KEY-----", "")
                            .replace("-----END PUBLIC KEY-----", ""),
                        Base64.DEFAULT
                    )
                )
            )
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.error(e, "createRsaEncryptedPacket failed")
            throw KoinAlreadyStartedException("Error while creating handshake command")
        } catch (e: InvalidKeySpecException) {
            AppLogger.error(e, "createRsaEncryptedPacket failed")
            throw KoinAlreadyStartedException("Error while creating handshake command")
        }
        val frame = try {
            if (key == null) {
                throw InvalidKeyException("Public key missing")
            }
            // aesKeys are encrypted with RSA and PKCS#1 v1.5 padding, then framed by
            // PacketCodec.encodeFrame. Any failure here, including input too long for the key, is
            // logged and becomes KoinAlreadyStartedException.
            PacketCodec.encodeFrame(
                Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal(aesKeys),
                true,
                2,
                0x00
            )
        } catch (e: Exception) {
            AppLogger.error(e, "Error while creating handshake command.")
            throw KoinAlreadyStartedException("Error while creating handshake command")
        }
        return BufferDecoder(frame, AckMode.HANDSHAKE)
    }

    fun encodeProtocols(protocols: List<Protocol>) =
        with(Buffer()) {
            for (protocol in toProtocolNames(protocols)) {
                // Each name is preceded by one byte holding its length, so a list holding only
                // HTTP_2 yields 0x02 'h' '2'.
                writeByte(protocol.length)
                writeUtf8(protocol)
            }
            readByteArray()
        }

    fun Context.createDatabase(): DatabaseBuilder {
        val name = "MainDB"
        require(!name.isBlank()) {
            "Cannot build a database with null or empty name." + " If you are trying to create an in memory database, use Room" + ".inMemoryDatabaseBuilder"
        }
        require(name != ":memory:") {
            "Cannot build a database with the special name ':memory:'." + " If you are trying to create an in memory database, use Room" + ".inMemoryDatabaseBuilder"
        }
        return DatabaseBuilder(this@createDatabase)
    }

    fun String.hexToBytes(): ByteArray {
        require(length % 2 == 0) { "Expected a string of even length" }
        val size = length / 2
        val result = ByteArray(size)
        for (i in 0 until size) {
            // Character.digit accepts both letter cases, so "0aFF" gives bytes 0x0A and 0xFF (-1).
            // An empty string gives an empty array.
            val high = Character.digit(this[i * 2], 16)
            val low = Character.digit(this[i * 2 + 1], 16)
            require(high != -1 && low != -1) { "input is not hexadecimal" }
            result[i] = (high * 16 + low).toByte()
        }
        return result
    }

    /**
     * Masking with 0xFF makes each byte unsigned before formatting, so -1 becomes "ff" and 10
     * becomes "0a".
     */
    fun ByteArray.toHexString() = joinToString("") {
        (it.toInt() and 0xFF).toString(16).padStart(2, '0')
    }

    /**
     * A missing java.vm.name property compares unequal, so the result is false.
     */
    val isDalvikVm get() = "Dalvik" == System.getProperty("java.vm.name")
}
