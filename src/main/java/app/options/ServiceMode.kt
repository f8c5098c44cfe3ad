package app.options

/** The box's service state; the server's properties don't carry it. */
enum class ServiceMode {
    NORMAL,
    SERVICE_MODE,
    IMMOBILIZED,
}
