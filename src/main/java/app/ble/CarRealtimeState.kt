package app.ble

import app.options.CarModelType
import app.options.CarPropertyType
import app.options.DoorStatus
import app.options.DrivingState
import app.options.EngineSource
import app.options.FeatureState
import app.options.LightsStatus
import app.options.LockStatus
import app.options.RideMode
import app.options.ServiceMode
import app.options.ToggleState
import app.options.WindowsStatus

/**
 * The car's latest values (BleState) under the names the dashboard reads them by
 * (CarStateFactory, DashboardViewModel). Values neither the server nor the box report for the
 * car read as null.
 */
typealias CarRealtimeState = BleState

val BleState.doors: DoorStatus? get() = doorStatus
val BleState.windows: WindowsStatus? get() = windowsStatus
val BleState.lights: LightsStatus? get() = lightsStatus

/** The car's connection as its box reports it (MODEL_TYPE). */
val BleState.connection: CarModelType? get() = modelType

val BleState.fuelLiters: Double? get() = fuelLevel
val BleState.batteryVoltage: Double? get() = voltage

/** The traction battery of an electric car; no reported value carries it. */
val BleState.batteryPercent: Double? get() = null

/** The box's own battery; no reported value carries it. */
val BleState.batteryLevel: Double? get() = null

/** The lock as reported (LOCK_STATE). */
val BleState.lockStatus: LockStatus? get() = lockToggle

/** The client properties in the order the box lists them (A, B, C, E, G, H, U). */
val BleState.centralLock: CarPropertyType? get() = propertyC
val BleState.immobilizer: CarPropertyType? get() = propertyB
val BleState.requestTakeover: CarPropertyType? get() = propertyC2
val BleState.hasCarKey: CarPropertyType? get() = propertyE

/** Keyless use of the car (the U property) as a switch. */
val BleState.enabledStatus: FeatureState?
    get() = propertyU?.let { if (it == CarPropertyType.TRUE) ToggleState.ENABLED else ToggleState.DISABLED }

/** Riding: moving with the ignition on; standing with it off is ENGINE_OFF. */
val BleState.drivingState: DrivingState?
    get() {
        val ignition = ignitionToggle ?: return null
        return when {
            ignition == ToggleState.DISABLED -> DrivingState.ENGINE_OFF
            (speed ?: 0.0) > 0.0 -> DrivingState.DRIVING
            else -> DrivingState.NO_RIDE
        }
    }

val BleState.rideMode: RideMode? get() = null
val BleState.serviceMode: ServiceMode? get() = null
val BleState.engineSource: EngineSource? get() = null

/** The position's hidden code (1: hidden), stored with the location. */
fun BleState.batteryCharge(): Long? = locationTime

/** The ignition (running engine) as a switch. */
fun BleState.lockState(): LockStatus? = ignitionToggle

fun BleState.alarmState(): LockStatus? = alarmToggle

fun BleState.chargingFlag(): CarPropertyType? = propertyG

fun BleState.engineFlag(): CarPropertyType? = propertyH

fun BleState.hasCarModeActive(): LockStatus? = enabledStatus

/** The newest value's time, in seconds. */
fun BleState.lastUpdate(): Long? = timestamps.values.filter { it > 0L }.maxOrNull()?.let { it / 1000L }

/** When the server last saw the car, in milliseconds. */
fun BleState.lastSeen(): Long? = updatedAt

fun BleState.capabilityTemperature(): Double? = temperature

fun BleState.engineTemperature(): Double? = coolantTemp

fun BleState.humidity(): Double? = null

/** The range the car reports (RANGE_KM). */
fun BleState.fuelFlow2(): Double? = range

/** The driver the car reports. */
fun BleState.statusText(): String? = driverName

val BleState.warningText: String? get() = null

fun DoorStatus.trunkOpenStatus(): CarPropertyType = trunkOpen

/** Whether any door, the trunk, bonnet, cap or roof is open. */
val DoorStatus.isLocked: Boolean get() = hasAnyDoorOpen()
