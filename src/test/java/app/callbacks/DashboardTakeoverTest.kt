package app.callbacks

import android.view.View
import android.widget.Button
import com.prirotor.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** F1's opener: car 102 asks for a takeover; its car panel shows it and a tap opens the takeover inspection. */
@RunWith(RobolectricTestRunner::class)
class DashboardTakeoverTest {
    private val host = DashboardAppHost(102L)

    @After
    fun stop() = host.stop()

    @Test
    fun takeoverOpensTheInspection() {
        host.car()
        host.idle()
        val takeover = host.sheet.toolbarView.root.findViewById<Button>(R.id.takeover_button)
        assertEquals(View.VISIBLE, takeover.visibility)
        assertEquals(host.activity.getString(R.string.car_take_over_requested), takeover.text.toString())
        takeover.performClick()
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.inspectFragment }
        val args = host.activity.navController.currentBackStackEntry!!.arguments!!
        assertEquals(102L, args.getLong("carId"))
        assertTrue(args.getBoolean("takeoverMode", false))
    }
}
