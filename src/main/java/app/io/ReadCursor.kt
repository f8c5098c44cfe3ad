package app.io

/**
 * Read position in a BLE payload, shared by the value readers: each advances position past the
 * bytes it consumed.
 */
class ReadCursor {
    @JvmField
    var position: Int = 0
}
