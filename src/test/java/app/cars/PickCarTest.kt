package app.cars

import app.auth.AppPreferences
import app.misc.ServerHost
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
    private val server = ServerHost().apply { token("driver") }

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) = server.waitFor(condition)

    @Test
    fun pickedCarBecomesActiveAndItsDashboardOpens() {
        val host = CarsScreenHost()
        waitFor { host.row(102) != null }
        host.row(102)!!.binding.root.performClick()
        waitFor { host.nav.currentDestination?.id == R.id.dashboardFragment }

        val preferences = GlobalContext.get().get<AppPreferences>()
        assertEquals(102L, preferences.activeCarId)
        assertEquals("Ford Transit - 2CD 6789", preferences.activeCarName)
        assertEquals(true, preferences.activeCarRequestsTakeover)
        assertEquals("BOX0000102", preferences.activeCarBoxInfo?.publicId)
    }
}
