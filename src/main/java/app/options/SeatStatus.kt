package app.options

/**
 * Seat occupancy (SEAT_OCCUPANCY), read by code; the app only stores it. Its codes are not known
 * here, so every code reads as UNKNOWN. ValueConverter reaches it as ToolbarBinding.
 */
enum class SeatStatus(val code: Int) {
    UNKNOWN(-1),
}

typealias ToolbarBinding = SeatStatus
