package aes

/**
 * The AES init vector of the current session: 16 zero bytes until the box's IV frame sets it
 * (bytes 1..6 of that frame followed by IvSuffix). Byte 0 of each packet's IV is replaced by the
 * packet's number.
 */
object AesState {
    @JvmField
    val lock = Any()

    @JvmField
    @Volatile
    var initVector: ByteArray = ByteArray(16)
}
