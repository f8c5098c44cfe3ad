package app.callbacks

import android.view.View
import app.databinding.CarDetailBinding
import com.prirotor.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D3: the car panel's basic security button turns it off (the stand-in's car is unsecured) and the
 * panel counts down the "unsecured until" time; tapped again, it turns security on and the countdown goes.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardSecurityTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    private fun secure() = host.state("secure")?.asJsonObject?.getAsJsonObject("101")?.get("secure")?.asBoolean

    @Test
    fun securityOffShowsCountdown() {
        host.car()
        host.idle()
        val panel = host.sheet.toolbarView as CarDetailBinding
        val button = panel.confirmButton
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(host.activity.getString(R.string.dashboard_security_off), button.text.toString())
        button.performClick()
        host.waitFor { secure() == false }
        // The stand-in keeps security off for 15 minutes: the panel counts down in mm:ss below that.
        val countdown = (0..59).map { host.activity.getString(R.string.dashboard_unsecured_until, "14:%02d".format(it)) }
        host.waitFor { panel.timeText.visibility == View.VISIBLE && panel.timeText.text.toString() in countdown }
        assertEquals(host.activity.getString(R.string.dashboard_security_on), button.text.toString())

        button.performClick()
        host.waitFor { secure() == true }
        host.waitFor { panel.timeText.visibility == View.GONE && button.text.toString() == host.activity.getString(R.string.dashboard_security_off) }
    }
}
