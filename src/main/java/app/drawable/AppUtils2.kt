package app.drawable

import capabilities.CarCapabilities
import com.prirotor.app.entity.car.CarModel

/** Checks of what a car offers. */
object AppUtils2 {
    /**
     * False when the car can take commands: it has a box and, when its capabilities are known, some
     * value can be changed over the channel in use (Bluetooth while connected, GSM otherwise;
     * either when [viaBluetooth] is null). A car known neither by its model nor by its capabilities
     * takes none. CarStateFactory hands its negation on as the car's `exclusive` flag, which enables
     * the command buttons and the car settings entry.
     */
    @JvmStatic
    fun hasCommands(car: CarModel?, capabilities: CarCapabilities?, viaBluetooth: Boolean?): Boolean {
        if (car != null && car.boxInfo == null) return true
        val properties = capabilities?.boxProperties ?: return car == null
        return properties.none {
            when (viaBluetooth) {
                true -> it.canBeChangedViaBt == true
                false -> it.canBeChangedViaGsm == true
                null -> it.canBeChangedViaBt == true || it.canBeChangedViaGsm == true
            }
        }
    }
}
