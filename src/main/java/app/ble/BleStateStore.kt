/*
 * Holds the latest known state of each car and merges parameter responses into it.
 * updateFromResponse matches each incoming key to a ParameterType and parses the string value into
 * a scaled Long according to the value kind. applyParameter then turns that Long into a typed
 * field through ValueConverter and records the parameter's timestamp. Location, location time,
 * ignition and snapshot time are compared and written afterwards. Listeners are called once per
 * response, and only if something changed.
 */
package app.ble

import android.content.Context
import app.car3.CarLocationModel
import app.car3.CarPropertyModel
import app.logging.AppLogger
import app.options.CarModelType
import app.options.CarPropertyType
import app.options.ChargeStatus
import app.options.DoorStatus
import app.options.EngineStatus
import app.options.LightsStatus
import app.options.MirrorStatus
import app.options.ParameterType
import app.options.SeatStatus
import app.options.ToggleState
import app.options.ValueType
import app.options.WindowsStatus
import app.value.ValueConverter
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Keeps one BleState per car id. Within a state, each parameter is last-write-wins by its own
 * changedOn time.
 */
class BleStateStore(
    context: Context,
    private val parameterConverter: ValueConverter,
) {

    /**
     * States are created lazily, and no method here removes them.
     */
    private val statesByCar = HashMap<Long, BleState>()
    private val lock = Object()
    /**
     * Config objects are called back through onChanged after a response changed some state.
     */
    private val listeners = mutableListOf<Config>()

    /**
     * Only lookup and creation are under the lock. Concurrent callers with the same carId get
     * the same instance.
     */
    fun getOrCreateState(carId: Long): BleState {
        synchronized(lock) {
            return statesByCar.getOrPut(carId) { BleState() }
        }
    }

    /**
     * Duplicates are detected by equals, so adding the same Config twice registers it once.
     */
    fun addListener(listener: Config) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener)
        }
    }

    fun removeListener(listener: Config) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener)
        }
    }

    /**
     * Runs on the caller's thread, in registration order.
     */
    fun notifyListeners() {
        for (listener in this.listeners) {
            listener.onChanged()
        }
    }

    /**
     * All inputs are optional. A null list, location, time, ignition or snapshot leaves that part
     * of the state untouched.
     */
    fun updateFromResponse(
        carId: Long,
        parameters: List<CarPropertyModel?>?,
        location: CarLocationModel?,
        locationTs: Long?,
        ignitionEnabled: Boolean?,
        snapshot: Long?
    ) {
        var hasChanges = false

        // A value that does not parse leaves pvl null and is handled like a blank value.
        parameters?.forEach { p ->
            if (p != null) {
                // Unrecognised keys become UNKNOWN, which is skipped in both branches. They still
                // create the state for carId.
                var parameter = ParameterType.entries.firstOrNull { it.key == p.key }
                if (parameter == null) {
                    parameter = ParameterType.UNKNOWN
                }
                val state = this.getOrCreateState(carId)

                var ch = false
                // A missing changedOn gives 0. That still wins over a parameter never seen before,
                // because 0 <= 0, but loses to any stored positive time.
                val ts = p.changedOn?.time ?: 0L
                val value = p.value
                // Only DRIVER_NAME_STRING is stored. Every other known string parameter still has
                // its timestamp advanced and counts as a change.
                if (parameter.valueKind == ValueType.STRING) {
                    if (parameter != ParameterType.UNKNOWN) {
                        val currentTimestamp = state.timestamps[parameter] ?: 0L
                        if (currentTimestamp <= ts) {
                            if (parameter == ParameterType.DRIVER_NAME_STRING) {
                                state.driverName = value
                            }
                            state.timestamps[parameter] = ts
                            ch = true
                        }
                    }
                } else {
                    var pvl: Long? = null
                    // Value kinds are grouped by their position in ValueType
                    when (parameter.valueKind.ordinal) {
                        // These kinds are rounded to the nearest whole number, so "12.6" becomes
                        // 13.
                        2, in 9..17 -> {
                            if (!value.isNullOrBlank()) {
                                pvl = value.toDoubleOrNull()?.roundToLong()
                            } else {
                                AppLogger.warn("Got empty XMParameter string value for key: $parameter")
                            }
                        }
                        in 3..6 -> {
                            // The value is multiplied by ten to the kind's scale and truncated
                            // toward zero. With scale 1, "12.34" becomes 123 and "-1.25" becomes
                            // -12.
                            if (!value.isNullOrBlank()) {
                                pvl =
                                    value.toDoubleOrNull()?.let { (it * 10.0.pow(parameter.valueKind.scale)).toLong() }
                            } else {
                                AppLogger.warn("Got empty XMParameter string value for key: $parameter")
                            }
                        }
                        7 -> {
                            // With scale 1000, "7" becomes 7000. A decimal string such as "7.5"
                            // leaves pvl null.
                            if (!value.isNullOrBlank()) pvl =
                                value.toLongOrNull()?.times(parameter.valueKind.scale) else AppLogger.warn("Got empty XMParameter string value for key: $parameter")
                        }
                        8 -> {
                            // The value is rounded to the nearest multiple of scale. With scale
                            // 100, "1249" gives 12.49, then 12, then 1200, and "1250" gives 12.5,
                            // then 13, then 1300. A decimal string leaves pvl null.
                            if (!value.isNullOrBlank()) pvl =
                                value.toLongOrNull()?.let { (it
                                    .toDouble() / parameter.valueKind.scale).roundToLong() * parameter.valueKind.scale } else AppLogger.warn(
                                "Got empty XMParameter string value for key: $parameter"
                            )
                        }
                    }
                    // Ordinals not listed above leave pvl null, and the null is still passed on to
                    // be converted and stored.
                    ch = applyParameter(state, parameter, pvl, ts)
                }

                if (ch) {
                    hasChanges = true
                }
            }
        }

        // This is the same instance the parameters were written to, because both lookups use
        // carId.
        val state = this.getOrCreateState(carId)
        // Compared with equals, so an equal location object does not count as a change.
        if (location != null) {
            if (state.location != location) {
                state.location = location
                hasChanges = true
            }
        }
        if (locationTs != null) {
            if (state.locationTime != locationTs) {
                state.locationTime = locationTs
                hasChanges = true
            }
        }
        // Any stored toggle other than ENABLED is treated as off. A stored null with an input of
        // false is therefore no change.
        val currentIgnitionEnabled = (state.ignitionToggle == ToggleState.ENABLED)
        if (ignitionEnabled != null) {
            if (currentIgnitionEnabled != ignitionEnabled) {
                state.ignitionToggle = if (!ignitionEnabled) ToggleState.DISABLED else ToggleState.ENABLED
                hasChanges = true
            }
        }
        if (snapshot != null) {
            if (state.updatedAt != snapshot) {
                state.updatedAt = snapshot
                hasChanges = true
            }
        }

        // Listeners are called once, however many fields changed.
        if (hasChanges) {
            this.notifyListeners()
        }
    }

    /**
     * Returns true whenever ts is not older than the stored time, even if the converted value is
     * the same. An equal timestamp overwrites the field. Known parameters with no field below
     * still get their timestamp recorded and report a change.
     */
    fun applyParameter(
        state: BleState,
        parameter: ParameterType,
        value: Long?,
        ts: Long,
    ): Boolean {
        if (parameter == ParameterType.UNKNOWN) {
            return false
        }
        var isChanged = false

        val currentTimestamp = state.timestamps[parameter] ?: 0L
        if (currentTimestamp <= ts) {
            when (parameter) {
                ParameterType.RANGE_KM -> {
                    state.range = parameterConverter.convert(parameter, value, Double::class.javaObjectType)
                }
                ParameterType.FUEL_LITERS -> {
                    state.fuelLevel = parameterConverter.convert(parameter, value, Double::class.javaObjectType)
                }
                ParameterType.VOLTAGE_VOLT -> {
                    state.voltage = parameterConverter.convert(parameter, value, Double::class.javaObjectType)
                }
                ParameterType.SPEED_KMH -> {
                    state.speed = parameterConverter.convert(parameter, value, Double::class.javaObjectType)
                }
                ParameterType.TEMP_OUTSIDE -> {
                    state.temperature = parameterConverter.convert(parameter, value, Double::class.javaObjectType)
                }
                ParameterType.COOLANT_TEMP -> {
                    state.coolantTemp =
                        parameterConverter.convert(parameter, value, Double::class.javaObjectType)
                }
                ParameterType.CHARGE_STATUS_STRING -> {
                    state.chargeStatus =
                        parameterConverter.convert(parameter, value, ChargeStatus::class.java)
                }
                ParameterType.DOOR_STATUS_STRING -> {
                    state.doorStatus =
                        parameterConverter.convert(parameter, value, DoorStatus::class.java)
                }
                ParameterType.SEAT_OCCUPANCY_STRING -> {
                    state.seatStatus =
                        parameterConverter.convert(parameter, value, SeatStatus::class.java)
                }
                ParameterType.LIGHTS_STATUS_STRING -> {
                    state.lightsStatus =
                        parameterConverter.convert(parameter, value, LightsStatus::class.java)
                }
                ParameterType.WINDOWS_STATUS_STRING -> {
                    state.windowsStatus =
                        parameterConverter.convert(parameter, value, WindowsStatus::class.java)
                }
                ParameterType.LOCK_STATE_STRING -> {
                    state.lockToggle =
                        parameterConverter.convert(parameter, value, ToggleState::class.java)
                }
                ParameterType.ALARM_STATE_STRING -> {
                    state.alarmToggle =
                        parameterConverter.convert(parameter, value, ToggleState::class.java)
                }
                ParameterType.MIRROR_FOLD_STATE_STRING -> {
                    state.mirrorStatus =
                        parameterConverter.convert(parameter, value, MirrorStatus::class.java)
                }
                ParameterType.TRUNK_OPEN_STATE_STRING -> {
                    state.trunkToggle =
                        parameterConverter.convert(parameter, value, ToggleState::class.java)
                }
                ParameterType.ENGINE_STATE_STRING -> {
                    state.engineStatus =
                        parameterConverter.convert(parameter, value, EngineStatus::class.java)
                }
                ParameterType.MODEL_TYPE_STRING -> {
                    state.modelType =
                        parameterConverter.convert(parameter, value, CarModelType::class.java)
                }
                ParameterType.CLIENT_PROP_A -> {
                    state.propertyC =
                        parameterConverter.convert(parameter, value, CarPropertyType::class.java)
                }
                ParameterType.CLIENT_PROP_C -> {
                    state.propertyC2 =
                        parameterConverter.convert(parameter, value, CarPropertyType::class.java)
                }
                ParameterType.CLIENT_PROP_G -> {
                    // The safe cast turns a converter result that is not a CarPropertyType into
                    // null instead of throwing.
                    state.propertyG = (parameterConverter.convert(
                        parameter,
                        value,
                        CarPropertyType::class.java
                    ) as? CarPropertyType)
                }
                ParameterType.CLIENT_PROP_B -> {
                    state.propertyB =
                        parameterConverter.convert(parameter, value, CarPropertyType::class.java)
                }
                ParameterType.CLIENT_PROP_E -> {
                    state.propertyE =
                        parameterConverter.convert(parameter, value, CarPropertyType::class.java)
                }
                ParameterType.CLIENT_PROP_H -> {
                    state.propertyH =
                        parameterConverter.convert(parameter, value, CarPropertyType::class.java)
                }
                ParameterType.CLIENT_PROP_U -> {
                    state.propertyU =
                        parameterConverter.convert(parameter, value, CarPropertyType::class.java)
                }
                ParameterType.ODOMETER_KM -> {
                    state.odometer = parameterConverter.convert(parameter, value, Long::class.javaObjectType)
                }
                ParameterType.SW_VERSION_BUILD -> {
                    state.buildNumber =
                        parameterConverter.convert(parameter, value, Long::class.javaObjectType)
                }
                ParameterType.BATTERY_CYCLE_COUNT -> {
                    state.cycleCount =
                        parameterConverter.convert(parameter, value, Long::class.javaObjectType)
                }
                ParameterType.TRIP_COUNTER_KM -> {
                    state.tripCounter =
                        parameterConverter.convert(parameter, value, Long::class.javaObjectType)
                }
                ParameterType.IGNITION_STATE_STRING -> {
                    state.ignitionToggle =
                        parameterConverter.convert(parameter, value, ToggleState::class.java)
                }
                ParameterType.UNKNOWN_SESSION_COUNT -> {
                    state.sessionCount =
                        parameterConverter.convert(parameter, value, Long::class.javaObjectType)
                }
                else -> {

                }
            }

            // Stored only after the field is written, so a value with an older timestamp arriving
            // later is skipped.
            state.timestamps[parameter] = ts
            isChanged = true
        }

        return isChanged
    }
}
