package carbridge

/**
 * What the Bluetooth side needs to know of the active car: its id, whether it may be reached over
 * Bluetooth, its name (shown in the connection notification) and its box: the public id (the box's
 * Bluetooth address), the box's RSA public key (PEM) and the two temporary keys (32 hex digits).
 */
data class ActiveCarInfo(
    val carId: Long?,
    val bluetoothAllowed: Boolean,
    val name: String?,
    val publicId: String?,
    val publicKey: String?,
    val tempKey1: String?,
    val tempKey2: String?,
)
