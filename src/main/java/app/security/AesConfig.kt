package app.security

import aes.AesState

/**
 * The init vector outgoing packets start from: the one the box handed over in its IV frame.
 */
object AesConfig {
    @JvmStatic
    val initVectorTemplate: ByteArray
        get() = synchronized(AesState.lock) { AesState.initVector.copyOf() }
}
