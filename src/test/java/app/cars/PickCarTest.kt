/*
 * Signs in as "driver" and taps car 102's row in the cars list. Once navigation reaches the
 * dashboard, it checks that AppPreferences, taken from the Koin container, holds that car as
 * active with its name, takeover request and box id.
 */
package app.cars

import app.auth.AppPreferences
import com.prirotor.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** C3: tapping a car's row makes it the active car and opens its dashboard. */
@RunWith(RobolectricTestRunner::class)
class PickCarTest {
    private val cars = CarsAppHost("driver")

    @After
    fun stop() = cars.stop()

    @Test
    fun pickedCarBecomesActiveAndItsDashboardOpens() {
        // row() lays the list out each time, so the wait ends once car 102's row is bound.
        cars.host.waitFor { cars.row(102) != null }
        cars.row(102)!!.binding.root.performClick()
        cars.host.waitFor { cars.destination == R.id.dashboardFragment }

        val preferences = GlobalContext.get().get<AppPreferences>()
        assertEquals(102L, preferences.activeCarId)
        // The stored name joins the model and the plate with " - ".
        assertEquals("Ford Transit - 2CD 6789", preferences.activeCarName)
        assertEquals(true, preferences.activeCarRequestsTakeover)
        assertEquals("BOX0000102", preferences.activeCarBoxInfo?.publicId)
    }
}
