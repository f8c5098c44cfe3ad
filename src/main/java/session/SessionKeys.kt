package session

import java.security.SecureRandom

/**
 * The AES session key shared with the box. The app makes it (16 random bytes), sends it
 * RSA-encrypted in the handshake, and both sides encrypt with it until the link drops; each new
 * connection gets a new key.
 */
object SessionKeys {
    private val random = SecureRandom()

    @JvmStatic
    @Volatile
    var key: ByteArray = newKey()
        private set

    @JvmStatic
    fun newKey(): ByteArray = ByteArray(16).also { random.nextBytes(it) }

    /** Replaces the key with a new one; returns it. */
    @JvmStatic
    fun renew(): ByteArray {
        key = newKey()
        return key
    }
}
