package compat

/**
 * The counter of encrypted frames sent to the box. It is byte 1 of each frame and byte 0 of its
 * IV, goes up by one per frame and skips 0 (0 marks the handshake).
 */
object Config {
    @JvmStatic
    @Volatile
    var packetCounter: Byte = 0
}
