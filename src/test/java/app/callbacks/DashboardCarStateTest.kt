package app.callbacks

import android.os.Looper
import android.view.View
import app.databinding.CarDetailBinding
import com.prirotor.app.R
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * D1: the dashboard opens on its car tab with the car panel showing car 101 as the stand-in reports
 * it (address, fuel, battery %, doors, lights and windows), and a change on the stand-in shows after
 * the next poll (30 s).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardCarStateTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun carStateAndPolling() {
        host.car()
        host.idle()
        val sheet = host.sheet
        val panel = sheet.toolbarView as CarDetailBinding
        assertEquals(R.id.menu_statistic, sheet.bottomNav.selectedItemId)
        assertEquals(View.VISIBLE, sheet.bottomSheet.visibility)
        assertEquals(View.VISIBLE, panel.root.visibility)
        assertEquals(View.GONE, sheet.fabView.root.visibility)
        assertTrue(panel.labelText.text.toString(), panel.labelText.text.contains("Main Street 1"))
        // 31.5 l in a 50 l tank; 12.6 V is 90 % of a 12 V battery.
        assertTrue(panel.infoText.text.toString(), panel.infoText.text.startsWith("63 %"))
        assertTrue(panel.valueText.text.toString(), panel.valueText.text.contains("90 %"))
        val details = panel.hintText.text.toString()
        // Front right door open, parking lights on, all windows closed.
        assertTrue(details, details.contains("Doors: Front left \u25CB, Front right \u25CF") && details.contains("Parking lights \u25CF"))
        assertTrue(details, details.contains("Windows: Front left \u25CB, Front right \u25CB, Rear left \u25CB, Rear right \u25CB"))
        assertTrue(!host.car().transporting)

        // The stand-in's car goes into transport mode; the next poll shows it.
        val request = Request.Builder().url(host.server.apiBaseUrl() + "cars/101/transportSetting")
            .header("Authorization", "Bearer " + host.server.accessToken("driver"))
            .put("{}".toRequestBody()).build()
        OkHttpClient().newCall(request).execute().close()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        host.waitFor { host.viewModel.carDetail.value?.transporting == true }
    }
}
