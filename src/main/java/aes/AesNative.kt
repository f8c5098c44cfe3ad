package aes

import session.SessionKeys

/**
 * The AES key and init-vector part used to decrypt what the box sends.
 */
object AesNative {
    /** Bytes 2..5 of the current init vector, as handed over by the IV frame. */
    @Volatile
    private var initVectorPart: ByteArray = ByteArray(4)

    @JvmStatic
    fun getKey(): ByteArray = SessionKeys.key

    @JvmStatic
    fun setInitVector(subIv: ByteArray) {
        initVectorPart = subIv.copyOf()
    }
}
