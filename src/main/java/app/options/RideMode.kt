package app.options

/** The ride permission the box reports; the server's properties don't carry it. */
enum class RideMode {
    RIDE_ALLOWED,
    RIDE_FORBIDDEN,
    EMERGENCY_MODE,
}
