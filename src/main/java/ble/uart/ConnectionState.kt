package ble.uart

/**
 * The link to the car's box: DISCONNECTED, CONNECTING from the GATT connection until the box has
 * accepted the authorization, then CONNECTED.
 */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
}
