package capabilities

import android.os.Parcelable
import app.car3.CarCapabilityModel
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * What the car's box offers, as the capabilities call returns it and the CarCapabilities table
 * stores it: one CarCapabilityModel per key. A key can be reached over GSM, over Bluetooth or
 * both; [viaBluetooth] picks the channel asked about (true Bluetooth, false GSM, null either).
 */
@Parcelize
class CarCapabilities(
    val id: Long? = null,
    val boxProperties: List<CarCapabilityModel>? = null
) : Serializable, Parcelable {

    val capabilities: List<CarCapabilityModel>?
        get() = boxProperties

    /**
     * True when [key] is listed and accessible over the asked channel.
     */
    fun isAvailable(key: String, viaBluetooth: Boolean?): Boolean {
        val capability = boxProperties?.firstOrNull { it.key == key } ?: return false
        return when (viaBluetooth) {
            true -> capability.accessibleViaBt == true
            false -> capability.accessibleViaGsm == true
            null -> capability.accessibleViaBt == true || capability.accessibleViaGsm == true
        }
    }

    fun isEnabled(key: String, viaBluetooth: Boolean?): Boolean = isAvailable(key, viaBluetooth)

    fun hasCapability(key: String, viaBluetooth: Boolean?): Boolean = isAvailable(key, viaBluetooth)

    override fun toString(): String = "CarCapabilities(id=$id, boxProperties=$boxProperties)"
}
