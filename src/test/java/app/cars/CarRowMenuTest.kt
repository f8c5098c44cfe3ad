package app.cars

import app.misc.popupTexts
import app.misc.tapPopup
import com.prirotor.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * C4: the row menu of car 101 offers its entries, and each one opens its screen for the car: car
 * detail, car settings (offered for a car that takes commands), defects, the return inspection (not a takeover) and the car's menu link (in a custom
 * tab).
 */
@RunWith(RobolectricTestRunner::class)
class CarRowMenuTest {
    private val cars = CarsAppHost("driver")
    private val host = cars.host

    @After
    fun stop() = cars.stop()

    @Test
    fun eachMenuEntryOpensItsScreen() {
        cars.rowMenu(101)
        assertTrue("Service book" in host.popupTexts())
        host.tapPopup("Service book")
        host.waitFor { host.opened("https://portal.example/service/101") }

        val destinations = mapOf(
            R.string.car_action to R.id.carDetailFragment,
            R.string.car_settings to R.id.carSettingsFragment,
            R.string.view_issues to R.id.defectsFragment,
            R.string.return_car to R.id.inspectFragment,
        )
        for ((title, destination) in destinations) {
            cars.rowMenu(101)
            host.tapPopup(host.app.getString(title))
            host.waitFor { cars.destination == destination }
            val args = host.activity.navController.currentBackStackEntry!!.arguments!!
            assertEquals(101L, args.getLong("carId"))
            if (destination == R.id.inspectFragment) assertFalse(args.getBoolean("takeoverMode", true))
            else cars.back() // the inspection, last, asks before it is left
        }
    }
}
