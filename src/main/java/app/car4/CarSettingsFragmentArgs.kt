/*
 * Holds the car settings screen's required carId argument and rebuilds it from a navigation
 * Bundle.
 */
package app.car4

import android.os.Bundle
import androidx.navigation.NavArgs

/** The car settings screen's argument: the car's id (OpenCarSettingsDirections puts it). */
data class CarSettingsFragmentArgs(
    val carId: Long
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CarSettingsFragmentArgs {
            bundle.classLoader = CarSettingsFragmentArgs::class.java.classLoader
            // The key is checked first because Bundle.getLong returns 0 for a missing key.
            if (!bundle.containsKey("carId")) {
                throw IllegalArgumentException("Required argument \"carId\" is missing and does not have an android:defaultValue")
            }
            return CarSettingsFragmentArgs(bundle.getLong("carId"))
        }
    }
}
