package app.messaging

/**
 * Undoes the escaping of a received frame. Inside a frame 0x5C is sent as 5C 5C, 'S' (0x53) as
 * 5C 73 and 'E' (0x45) as 5C 65, so that only the frame's own start and end markers are bare
 * 'S' and 'E'.
 */
object PacketEscaper {

    /**
     * @return the bytes with every escape pair replaced by the byte it stands for, or null when an
     * escape byte is last or followed by anything else
     */
    @JvmStatic
    fun unescape(bytes: ByteArray?): ByteArray? {
        if (bytes == null) {
            return null
        }
        val result = ArrayList<Byte>(bytes.size)
        var i = 0
        while (i < bytes.size) {
            val byte = bytes[i]
            if (byte == 0x5C.toByte()) {
                if (i + 1 >= bytes.size) {
                    return null
                }
                when (bytes[i + 1]) {
                    0x5C.toByte() -> result.add(0x5C.toByte())
                    0x73.toByte() -> result.add(0x53.toByte())
                    0x65.toByte() -> result.add(0x45.toByte())
                    else -> return null
                }
                i += 2
            } else {
                result.add(byte)
                i++
            }
        }
        return result.toByteArray()
    }
}
