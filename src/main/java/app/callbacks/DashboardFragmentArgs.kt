/*
 * Carries the dashboard screen's navigation arguments: menu item id, picked year and month, and a
 * start-deauthorized flag. fromBundle reads them with fallbacks, and equality, hashing and the
 * text form are written out by hand over all four fields.
 */
package app.callbacks

import android.os.Bundle
import androidx.navigation.NavArgs

data class DashboardFragmentArgs(
    val menuItemId: Int,
    val pickedYear : Int,
    val pickedMonth: Int,
    val startDeauthorized : Boolean,
) : NavArgs {

    /** The tab to open (its menu item id, 0 for the default tab) and the month of the log book. */
    val tabId: Int get() = menuItemId
    val year: Int get() = pickedYear
    val month: Int get() = pickedMonth

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DashboardFragmentArgs) return false
        if (startDeauthorized != other.startDeauthorized) return false
        if (menuItemId != other.menuItemId) return false
        if (pickedYear != other.pickedYear) return false
        return pickedMonth == other.pickedMonth
    }

    override fun hashCode(): Int {
        // Starts from Boolean.hashCode's values, then folds in each int by 31: flag false, menu 5,
        // year 0, month 3 gives 1237, 38352, 1188912, 36856275.
        var result = if (startDeauthorized) 1231 else 1237
        result = 31 * result + menuItemId
        result = 31 * result + pickedYear
        result = 31 * result + pickedMonth
        return result
    }

    override fun toString(): String {
        return "DashboardFragmentArgs(startDeauthorized=$startDeauthorized, menuItemId=$menuItemId, pickedYear=$pickedYear, pickedMonth=$pickedMonth)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DashboardFragmentArgs {
            bundle.classLoader = DashboardFragmentArgs::class.java.classLoader
            // Each absent key falls back to false or 0 instead of failing.
            val startDeauthorized = if (bundle.containsKey("startDeauthorized")) (bundle.getBoolean("startDeauthorized")) else false
            val menuItemId = if (bundle.containsKey("menuItemId")) (bundle.getInt("menuItemId")) else 0
            val pickedYear = if (bundle.containsKey("pickedYear")) (bundle.getInt("pickedYear")) else 0
            val pickedMonth = if (bundle.containsKey("pickedMonth")) (bundle.getInt("pickedMonth")) else 0
            // Arguments go in constructor order, which differs from the order they were read in.
            return DashboardFragmentArgs(menuItemId, pickedYear,pickedMonth, startDeauthorized)
        }
    }

}
