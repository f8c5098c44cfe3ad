package crypto

/**
 * How a BLE command is sent and answered: NOTHING expects no answer, ACK expects the box's
 * acknowledgement, HANDSHAKE is the raw RSA session-key frame. Commands packed into one frame
 * share one mode.
 */
enum class AckMode {
    NOTHING,
    ACK,
    HANDSHAKE,
}
