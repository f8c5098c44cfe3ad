package app.security

import session.SessionKeys

/**
 * The AES key outgoing packets are encrypted with: the session key sent in the handshake.
 */
object KeyProvider {
    @JvmStatic
    fun aesKey(): ByteArray = SessionKeys.key
}
