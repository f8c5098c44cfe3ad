package app.car4

import androidx.core.os.bundleOf
import app.databinding.RefreshListBinding
import app.misc.MiscAppHost
import com.prirotor.app.R
import com.prirotor.app.screen.carSettings.CarSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * C7: the settings screen of car 101 shows the car and its transport mode as the stand-in holds
 * it; switching the toggle reaches the stand-in (PUT cars/101/transportSetting) and the reloaded
 * screen shows the new state; switching back clears it (DELETE).
 */
@RunWith(RobolectricTestRunner::class)
class CarSettingsTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
        host.signIn("driver")
    }

    @After
    fun stop() = host.stop()

    private fun transport() = host.server.state().getAsJsonObject("properties").getAsJsonObject("101").get("transport")?.asBoolean == true

    @Test
    fun settingsShowStateAndToggleReachesServer() {
        host.activity.navController.navigate(R.id.carSettingsFragment, bundleOf("carId" to 101L))
        host.waitFor { (host.screen() as? CarSettingsFragment)?.viewModel?.settingsState?.get() == true }
        val fragment = host.screen() as CarSettingsFragment
        val binding = fragment.binding as RefreshListBinding
        val toggle = binding.includedItem
        host.waitFor { toggle.labelText.text.toString() == host.activity.getString(R.string.item_in_action_menu_transportation) }
        val car = fragment.viewModel.carsLive.value!!
        assertEquals(setOf(car.title, car.subtitle), setOf(binding.titleText.text.toString(), binding.subtitleText.text.toString()))
        assertEquals(transport(), toggle.toggleSwitch.isChecked)

        for (wanted in listOf(!transport(), transport())) {
            toggle.toggleSwitch.performClick()
            host.idle() // the switch is hidden while the change is sent
            host.waitFor { transport() == wanted }
            host.waitFor { toggle.toggleSwitch.isChecked == wanted && toggle.toggleSwitch.isEnabled }
        }
    }
}
