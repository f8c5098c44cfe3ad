package app.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.GravityCompat
import com.prirotor.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The dashboard's top bar: on the car tab it shows beside the car panel, and its menu button opens
 * the drawer (A2); switching tabs shows no error, while a dashboard call the server refuses shows
 * the server's message (A3).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardBarTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun drawerFromTheCarTab() {
        host.car()
        assertEquals(View.VISIBLE, host.sheet.toolbarView.root.visibility)
        val menu = host.fragment.binding.closeButton
        assertTrue(menu.isShown)
        menu.performClick()
        // The window drawn frame by frame, as the screen does, slides the drawer in.
        val decor = host.activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        host.waitFor { decor.draw(canvas); host.activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START) }
    }

    @Test
    fun tabSwitchesShowNoErrorButARefusedCallDoes() {
        host.car()
        for (tab in listOf(R.id.menu_trips, R.id.menu_statistic, R.id.menu_settings, R.id.menu_statistic)) host.tab(tab)
        assertNull(host.snackbar())

        host.server.setUnavailable(true)
        host.fragment.binding.refreshButton.performClick()
        host.waitFor { host.snackbarText() == host.activity.getString(R.string.not_available) }
    }
}
