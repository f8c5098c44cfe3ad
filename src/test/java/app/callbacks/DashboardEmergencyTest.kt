package app.callbacks

import android.content.Intent
import android.content.DialogInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** D7: calling 112 starts a dial intent, the administrator is called after a confirmation, SOS reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DashboardEmergencyTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun emergencyCalls() {
        val vm = host.viewModel
        val car = host.car()
        vm.sessionEvents.value = null
        host.idle()
        val dial = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:112", dial.dataString)

        vm.resultEvents.value = car.adminPhone
        host.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        assertEquals("tel:+420123456789", shadowOf(host.activity).nextStartedActivity.dataString)

        // SOS: the car menu's distress entry asks first; the answer posts it.
        CarConfirmCallback(vm, car, 2).invoke(true)
        host.waitFor { host.state("sos")?.asJsonArray?.any { it.asJsonObject.get("idCar").asLong == 101L } == true }
    }
}
