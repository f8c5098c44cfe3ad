/*
 * Holds the required car id navigation argument and rebuilds it from a Bundle.
 */
package defects

import android.os.Bundle
import androidx.navigation.NavArgs as NavigationArgs

data class DefectsFragmentArgs(
    val carId: Long
) : NavigationArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DefectsFragmentArgs {
            bundle.classLoader = DefectsFragmentArgs::class.java.classLoader
            // getLong would give 0 for an absent key, so absence is rejected explicitly.
            if (!bundle.containsKey("carId")) {
                throw IllegalArgumentException("Required argument \"carId\" is missing and does not have an android:defaultValue")
            }
            return DefectsFragmentArgs(bundle.getLong("carId"))
        }
    }
}
