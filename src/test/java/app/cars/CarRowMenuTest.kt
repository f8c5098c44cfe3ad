package app.cars

import androidx.databinding.DataBindingUtil
import app.misc.ServerHost
import app.popup.PopupMenuItem
import com.prirotor.app.R
import com.prirotor.app.entity.menu.MenuLinkModel
import databinding.FlexListBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * C4: the row menu of the active car 101 offers its entries, and each one opens its destination:
 * car detail, defects, car settings (when the car has them), the return inspection (not a
 * takeover) and the car's menu link (handed to the custom tab).
 */
@RunWith(RobolectricTestRunner::class)
class CarRowMenuTest {
    private val server = ServerHost().apply { token("driver") }

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) = server.waitFor(condition)

    @Test
    fun eachMenuEntryOpensItsDestination() {
        val app = RuntimeEnvironment.getApplication()
        val host = CarsScreenHost()
        waitFor { host.row(101) != null }
        host.row(101)!!.binding.root.performClick()
        waitFor { host.nav.currentDestination?.id == R.id.dashboardFragment }
        host.nav.popBackStack()

        host.row(101)!!.binding.carContainer.performClick()
        val popup = shadowOf(app).latestPopupWindow
        val entries = (DataBindingUtil.getBinding<FlexListBinding>(popup.contentView)!!.items as List<*>).filterIsInstance<PopupMenuItem>()
        val destinations = mapOf(
            app.getString(R.string.car_action) to R.id.carDetailFragment,
            app.getString(R.string.view_issues) to R.id.defectsFragment,
            app.getString(R.string.car_settings) to R.id.carSettingsFragment,
            app.getString(R.string.return_car) to R.id.inspectFragment,
        )
        for ((title, destination) in destinations) {
            val entry = entries.firstOrNull { it.title == title } ?: continue
            entry.listener!!.onItemSelected(entry)
            waitFor { host.nav.currentDestination?.id == destination }
            val args = host.nav.currentBackStackEntry!!.arguments!!
            assertEquals(101L, args.getLong("carId"))
            if (destination == R.id.inspectFragment) assertFalse(args.getBoolean("takeoverMode", true))
            host.nav.popBackStack()
        }
        assertTrue(entries.any { it.title == app.getString(R.string.return_car) })

        var opened: Any? = null
        host.fragment.viewModel.selectEvent.observeForever { opened = it }
        val link = entries.first { it.title == "Service book" }
        link.listener!!.onItemSelected(link)
        waitFor { opened is MenuLinkModel }
        assertEquals("https://portal.example/service/101", (opened as MenuLinkModel).url)
    }
}
