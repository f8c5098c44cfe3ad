package app.options

/**
 * Engine state (ENGINE_STATE), read by code; the app only stores it. Its codes are not known
 * here, so every code reads as UNKNOWN. ValueConverter reaches it as DriveMode.
 */
enum class EngineStatus(val code: Int) {
    UNKNOWN(-1),
}

typealias DriveMode = EngineStatus
