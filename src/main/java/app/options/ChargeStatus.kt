package app.options

/**
 * Charge status (CHARGE_STATUS), read by code; the app only stores it. Its codes are not known
 * here, so every code reads as UNKNOWN. ValueConverter reaches it as ItemSource.
 */
enum class ChargeStatus(val code: Int) {
    UNKNOWN(-1),
}

typealias ItemSource = ChargeStatus
