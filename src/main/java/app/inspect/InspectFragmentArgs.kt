/*
 * Holds the inspection screen's two navigation arguments, a car id and a takeover flag, and
 * rebuilds them from a Bundle. Equality, hashing and the text form all use both fields, so two
 * instances with the same values count as the same arguments.
 */
package app.inspect

import android.os.Bundle
import androidx.navigation.NavArgs

class InspectFragmentArgs(val carId: Long, val takeoverMode: Boolean) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InspectFragmentArgs) return false
        if (carId != other.carId) return false
        if (takeoverMode != other.takeoverMode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = carId.hashCode()
        result = 31 * result + takeoverMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "InspectFragmentArgs(carId=$carId, takeoverMode=$takeoverMode)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InspectFragmentArgs {
            // The class loader is set before any value is read so that the bundle unpacks with
            // this class's loader.
            bundle.classLoader = InspectFragmentArgs::class.java.classLoader
            val carId: Long
            // Both keys are required: a missing key throws instead of falling back to a default,
            // while a present key is taken as stored, so a carId of 0 is accepted.
            if (bundle.containsKey("carId")) {
                carId = bundle.getLong("carId")
            } else {
                throw IllegalArgumentException("Required argument \"carId\" is missing and does not have an android:defaultValue")
            }
            val takeoverMode: Boolean
            if (bundle.containsKey("takeoverMode")) {
                takeoverMode = bundle.getBoolean("takeoverMode")
            } else {
                throw IllegalArgumentException("Required argument \"takeoverMode\" is missing and does not have an android:defaultValue")
            }
            return InspectFragmentArgs(carId, takeoverMode)
        }
    }
}
