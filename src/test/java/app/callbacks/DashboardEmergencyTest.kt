package app.callbacks

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.databinding.CarDetailBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * D7 from the car panel and the car menu: the emergency button dials 112, the menu's administrator
 * entry dials the car's administrator after a confirmation, the panel's SOS button posts the
 * distress call to the stand-in after a confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardEmergencyTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    /** Answers the confirmation shown last with its positive button. */
    private fun confirm() {
        host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
    }

    @Test
    fun emergencyCalls() {
        host.car()
        host.idle()
        val panel = host.sheet.toolbarView as CarDetailBinding
        panel.secondaryButton.performClick()
        host.idle()
        val dial = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:112", dial.dataString)

        // The car menu's administrator entry (string 2131886710, as the menu builds it).
        panel.moreButton.performClick()
        val label = host.activity.getString(2131886710)
        host.popupRows().first { row -> ArrayList<View>().also { row.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }.performClick()
        confirm()
        assertEquals("tel:+420123456789", shadowOf(host.app).nextStartedActivity.dataString)

        panel.actionButton.performClick()
        confirm()
        host.waitFor { host.state("sos")?.asJsonArray?.any { it.asJsonObject.get("idCar").asLong == 101L } == true }
    }
}
