package app.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import com.prirotor.app.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The dashboard's top bar: on the car tab it shows beside the car panel, and its menu button opens
 * the drawer (A2); switching tabs shows no error, while a dashboard call the server refuses shows
 * the server's message (A3). A poll answered while the Map tab is open leaves the car tab's command
 * buttons as the car has them (D2); the Map tab of a car without commands says so (D1). Neither the
 * avatar nor the Locate button covers another control on the car and Map tabs.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardBarTest {
    private lateinit var host: DashboardAppHost

    @After
    fun stop() = host.stop()

    @Test
    fun drawerFromTheCarTab() {
        host = DashboardAppHost()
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
        host = DashboardAppHost()
        host.car()
        for (tab in listOf(R.id.menu_trips, R.id.menu_statistic, R.id.menu_settings, R.id.menu_statistic)) host.tab(tab)
        assertNull(host.snackbar())

        host.server.setUnavailable(true)
        host.fragment.binding.refreshButton.performClick()
        host.waitFor { host.snackbarText() == host.activity.getString(R.string.not_available) }
    }

    @Test
    fun commandButtonsFollowTheCarAfterAPollOnTheMapTab() {
        host = DashboardAppHost()
        host.car()
        val controls = host.sheet.drawerView
        host.waitFor { controls.cancelButton.isEnabled && controls.acceptButton.isEnabled }
        host.tab(R.id.menu_trips)
        val before = host.viewModel.carDetail.value
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        host.waitFor { host.viewModel.carDetail.value !== before }
        host.tab(R.id.menu_statistic)
        assertTrue(controls.cancelButton.isEnabled && controls.acceptButton.isEnabled)
    }

    @Test
    fun mapTabOfACarWithoutCommandsSaysSo() {
        host = DashboardAppHost(102L)
        host.car()
        host.tab(R.id.menu_trips)
        host.waitFor { host.snackbarText() == "This car takes no remote commands. The map shows where it last reported." }
    }

    private fun View.screenRect() = IntArray(2).let { getLocationOnScreen(it); Rect(it[0], it[1], it[0] + width, it[1] + height) }

    private fun View.forceLayoutAll() { forceLayout(); (this as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { g.getChildAt(it).forceLayoutAll() } } }

    /** The whole window laid out again and drawn a few times, as a device's frames do after a change. */
    private fun frames() {
        val decor = host.activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        repeat(3) { decor.forceLayoutAll(); decor.requestLayout(); host.idle(); decor.draw(canvas) }
    }

    @Test
    fun theAvatarAndTheLocateButtonCoverNoControl() {
        host = DashboardAppHost()
        host.car()
        frames()
        val avatar = host.sheet.avatarImage.screenRect()
        assertFalse(Rect.intersects(avatar, host.sheet.drawerView.acceptButton.screenRect()))
        assertFalse(Rect.intersects(avatar, host.sheet.drawerView.cancelButton.screenRect()))
        host.tab(R.id.menu_trips)
        frames()
        assertFalse(Rect.intersects(host.fragment.binding.fab.screenRect(), host.sheet.bottomNav.screenRect()))
    }
}
