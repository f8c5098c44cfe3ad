/*
 * A plain mutable holder of one car's latest values, each null until it is reported. It has no
 * locking or change notification of its own. The CarRealtimeState extensions read these fields
 * under dashboard names, several of them different from the field's own name.
 */
package app.ble

import app.car3.CarLocationModel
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
import app.options.WindowsStatus

/**
 * The latest known values of one car, from the server (properties, push data) and from its box
 * over Bluetooth. [timestamps] holds, per parameter, the time of the value stored.
 */
class BleState {
    /**
     * Holds one time per parameter, in milliseconds. lastUpdate takes the largest positive entry
     * and divides it by 1000, so 12345678 ms reads as 12345 s.
     */
    val timestamps = HashMap<ParameterType, Long>()

    var driverName: String? = null
    var range: Double? = null
    var fuelLevel: Double? = null
    var voltage: Double? = null
    /**
     * drivingState treats a null speed as 0, so an enabled ignition with no speed reads as
     * NO_RIDE.
     */
    var speed: Double? = null
    var temperature: Double? = null
    var coolantTemp: Double? = null
    var chargeStatus: ChargeStatus? = null
    var doorStatus: DoorStatus? = null
    var seatStatus: SeatStatus? = null
    var lightsStatus: LightsStatus? = null
    var windowsStatus: WindowsStatus? = null
    var lockToggle: ToggleState? = null
    var alarmToggle: ToggleState? = null
    var mirrorStatus: MirrorStatus? = null
    var trunkToggle: ToggleState? = null
    var engineStatus: EngineStatus? = null
    var modelType: CarModelType? = null
    var propertyC: CarPropertyType? = null
    var propertyC2: CarPropertyType? = null
    var propertyG: CarPropertyType? = null
    var propertyB: CarPropertyType? = null
    var propertyE: CarPropertyType? = null
    var propertyH: CarPropertyType? = null
    var propertyU: CarPropertyType? = null
    var odometer: Long? = null
    var buildNumber: Long? = null
    var cycleCount: Long? = null
    var tripCounter: Long? = null
    /**
     * When this is null, drivingState is null. DISABLED reads as ENGINE_OFF whatever the speed.
     */
    var ignitionToggle: ToggleState? = null
    var sessionCount: Long? = null
    var location: CarLocationModel? = null
    var locationTime: Long? = null
    var updatedAt: Long? = null
}
