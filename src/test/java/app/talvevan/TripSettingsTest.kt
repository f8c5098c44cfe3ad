package app.talvevan

import androidx.databinding.DataBindingUtil
import app.callbacks.DashboardAppHost
import app.databinding.DriverFilterBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D6, the trip settings of car 101 in the sheet the dashboard's car menu opens: it shows the stand-in's
 * drivers, code list value and purpose; a change saved reaches the stand-in and shows when the
 * sheet is opened again.
 */
@RunWith(RobolectricTestRunner::class)
class TripSettingsTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    private fun sheet() = host.fragment.parentFragmentManager.findFragmentByTag("TripsSettingsFragment") as ContentFragment?

    /** The sheet opened from the car menu's first entry, once its settings, drivers and code list are in. */
    private fun open(): DriverFilterBinding {
        host.sheet.toolbarView.moreButton.performClick()
        host.popupRows().first().performClick()
        host.waitFor { sheet()?.view != null && sheet()!!.viewModel.secondItems.value != null && !sheet()!!.viewModel.isLoading.get() }
        return DataBindingUtil.getBinding<DriverFilterBinding>(sheet()!!.requireView())!!.also { it.executePendingBindings() }
    }

    @Test
    fun driversPurposeAndSave() {
        host.car()
        val form = open()
        assertEquals(listOf("Dana Driver", "Martin Novak"), sheet()!!.viewModel.secondItems.value?.map { it.toString() })
        assertEquals("Dana Driver", form.secondDropdown.text.toString())
        assertEquals("Sales", form.firstDropdown.text.toString())
        assertEquals("Client visits", form.textInput.text.toString())
        assertEquals(5, sheet()!!.viewModel.thirdItems.value?.size)

        // Another driver and purpose, saved: the sheet closes.
        form.secondDropdown.onItemClickListener!!.onItemClick(null, form.secondDropdown, 1, 1L)
        form.textInput.setText("Audit")
        form.primaryButton.performClick()
        host.waitFor { sheet() == null }
        val stored = host.server.state().getAsJsonObject("rideSettings").getAsJsonObject("101")
        assertEquals("c41f9e8a-2222-4b7c-9e0d-55aa11bb22cc", stored.get("idTabUserDriver").asString)
        assertEquals("Audit", stored.get("purpose").asString)

        // Opened again, the sheet shows the saved choice.
        val again = open()
        assertEquals("Martin Novak", again.secondDropdown.text.toString())
        assertEquals("Audit", again.textInput.text.toString())
    }
}
