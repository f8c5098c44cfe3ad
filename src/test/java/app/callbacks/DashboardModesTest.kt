package app.callbacks

import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D4: private mode until an end time (PUT privateSetting) and transport mode on and off
 * (PUT/DELETE transportSetting) reach the stand-in, as the prompts' answers send them.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardModesTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun privateAndTransportMode() {
        val vm = host.viewModel
        val car = host.car()
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 23) }.time
        DataSyncCallback(1, vm, car).invoke(end, true, true)
        host.waitFor { host.state("privateSettings")?.asJsonObject?.getAsJsonObject("101")?.get("private")?.asBoolean == true }

        DataSyncCallback(0, vm, car).invoke(end, true, true)
        host.waitFor { host.state("transportSettings")?.asJsonObject?.has("101") == true }
        DataSyncCallback(0, vm, car).invoke(null, false, true)
        host.waitFor { host.state("transportSettings")?.asJsonObject?.has("101") != true }
        assertTrue(host.server.state().getAsJsonObject("properties").getAsJsonObject("101").get("transport").asBoolean.not())
    }
}
