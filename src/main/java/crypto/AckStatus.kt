package crypto

/**
 * The status byte of an acknowledgement from the box: 1 SUCCESS, 0 FAILED, 2 UNSUPPORTED;
 * NOT_ACK when the payload is no acknowledgement.
 */
enum class AckStatus {
    NOT_ACK,
    SUCCESS,
    FAILED,
    UNSUPPORTED,
}
