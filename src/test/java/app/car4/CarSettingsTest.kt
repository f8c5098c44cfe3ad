package app.car4

import app.cars.CarsAppHost
import app.databinding.RefreshListBinding
import app.misc.tapPopup
import com.prirotor.app.R
import com.prirotor.app.screen.carSettings.CarSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * C7: the settings screen of car 101 (a car that takes commands and may be set up), from its row menu, shows the car and
 * its transport mode as the stand-in holds it; switching the toggle reaches the stand-in (PUT
 * cars/101/transportSetting) and the reloaded screen shows the new state; switching back clears it (DELETE).
 */
@RunWith(RobolectricTestRunner::class)
class CarSettingsTest {
    private val cars = CarsAppHost("driver")
    private val host = cars.host

    @After
    fun stop() = cars.stop()

    private fun transport() = host.server.state().getAsJsonObject("properties").getAsJsonObject("101")?.get("transport")?.asBoolean == true

    @Test
    fun settingsShowStateAndToggleReachesServer() {
        cars.rowMenu(101)
        host.tapPopup(host.activity.getString(R.string.car_settings))
        host.waitFor { host.screen() is CarSettingsFragment }
        val binding = (host.screen() as CarSettingsFragment).binding as RefreshListBinding
        val toggle = binding.includedItem
        host.waitFor { toggle.labelText.text.toString() == host.activity.getString(R.string.item_in_action_menu_transportation) }
        assertTrue("1AB 2345" in setOf(binding.titleText.text.toString(), binding.subtitleText.text.toString()))
        assertEquals(transport(), toggle.toggleSwitch.isChecked)

        for (wanted in listOf(!transport(), transport())) {
            toggle.toggleSwitch.performClick()
            host.idle() // the switch is hidden while the change is sent
            host.waitFor { transport() == wanted }
            host.waitFor { toggle.toggleSwitch.isChecked == wanted && toggle.toggleSwitch.isEnabled }
        }
    }
}
