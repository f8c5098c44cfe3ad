package app.options

/** Whether the car is riding, as CarStateFactory reads it from speed and ignition (CarRealtimeState). */
enum class DrivingState {
    NO_RIDE,
    ENGINE_OFF,
    DRIVING,
}
