/*
 * Builds the car detail screen's navigation arguments from a Bundle, where the single car id is
 * mandatory.
 */
package app.car.edit

import android.os.Bundle
import androidx.navigation.NavArgs

data class CarDetailFragmentArgs(
    val carId: Long
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CarDetailFragmentArgs {
            bundle.classLoader = CarDetailFragmentArgs::class.java.classLoader
            val __carId : Long
            // A missing key fails fast instead of falling back to a default, since none is defined
            // for the id.
            if (bundle.containsKey("carId")) {
                __carId = bundle.getLong("carId")
            } else {
                throw IllegalArgumentException("Required argument \"carId\" is missing and does not have an android:defaultValue")
            }
            return CarDetailFragmentArgs(__carId)
        }
    }
}
