package cryptoconfig

/**
 * The last 10 bytes of every session init vector; the box's IV frame gives the first 6. The box
 * and the app must use the same bytes.
 */
object IvSuffix {
    @JvmField
    val VALUE: ByteArray = ByteArray(10)
}
