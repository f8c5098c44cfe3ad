package session

import aes.AesState
import compat.Config

/**
 * Session state that ends with the connection.
 */
object Enum {
    /** Drops the negotiated init vector and restarts the outgoing packet counter. */
    @JvmStatic
    fun reset() {
        synchronized(AesState.lock) {
            AesState.initVector = ByteArray(16)
        }
        Config.packetCounter = 0
    }
}
