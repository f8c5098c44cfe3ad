package app.core2

/**
 * The app's checked failure of a BLE or login step (building the handshake, encrypting a packet,
 * a refused token, ...), with the message and the cause it came from.
 */
class KoinAlreadyStartedException @JvmOverloads constructor(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
