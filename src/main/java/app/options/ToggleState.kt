package app.options

/**
 * An on/off state reported by the car (lock, alarm, trunk, ignition). The code reaches it under
 * several names (ToggleStatus, LockStatus, FeatureState).
 */
enum class ToggleState(val code: Int) {
    DISABLED(0),
    ENABLED(1),
}

typealias ToggleStatus = ToggleState

typealias LockStatus = ToggleState

typealias FeatureState = ToggleState
