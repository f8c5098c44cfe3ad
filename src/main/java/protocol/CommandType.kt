package protocol

/**
 * Protocol commands the app sends to the box on its own (not chosen by the user). A queued
 * command replaces an older one of the same type.
 */
enum class CommandType {
    AUTHORIZE,
    DISCONNECT_BLUETOOTH,
}
