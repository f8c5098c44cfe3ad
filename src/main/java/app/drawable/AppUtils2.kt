package app.drawable

import capabilities.CarCapabilities
import com.prirotor.app.entity.car.CarModel

/** Checks of what a car offers. */
object AppUtils2 {
    /**
     * False when the car can take commands: it has a box (or is known only by its id, as to the
     * inspection) and, when its capabilities are known, some value can be changed over the channel
     * in use (Bluetooth while connected, GSM otherwise; either when [viaBluetooth] is null); the
     * server refuses a command the car can't take. CarStateFactory hands its negation on as the
     * car's `exclusive` flag, which enables the command buttons and the car settings entry.
     */
    @JvmStatic
    fun hasCommands(car: CarModel?, capabilities: CarCapabilities?, viaBluetooth: Boolean?): Boolean {
        if (car != null && car.boxInfo == null) return true
        val properties = capabilities?.boxProperties ?: return false
        return properties.none {
            when (viaBluetooth) {
                true -> it.canBeChangedViaBt == true
                false -> it.canBeChangedViaGsm == true
                null -> it.canBeChangedViaBt == true || it.canBeChangedViaGsm == true
            }
        }
    }
}
