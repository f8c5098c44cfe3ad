package app.callbacks

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.misc.texts
import com.prirotor.app.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * D2: the car panel's command buttons, two a page: START_ENGINE (after its confirm dialog) on the
 * first page and HONK on the next reach the stand-in (POST command), each followed by the command's
 * success text. The car panel's lock row shows the lock's value; the car menu's lock entry unlocks
 * the car and then locks it, with the lock's sentence.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardCommandsTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun commandsFromThePanel() {
        host.car()
        val controls = host.sheet.drawerView
        val success = host.activity.getString(2131886293)
        // Page 1: start and stop the engine, enabled for a car that takes commands.
        host.waitFor { controls.cancelButton.text == host.activity.getString(R.string.car_start_engine) }
        assertEquals(true, controls.cancelButton.isEnabled && controls.acceptButton.isEnabled)
        controls.cancelButton.performClick()
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor { host.commands().size == 1 && host.snackbarText() == success }
        val first = host.snackbar()

        // The next page: the horn.
        host.sheet.overlayContainer.findViewById<View>(R.id.control_next_page).performClick()
        host.waitFor { controls.cancelButton.text == host.activity.getString(R.string.car_honk) }
        controls.cancelButton.performClick()
        host.waitFor { host.commands().size == 2 && host.snackbar() !== first && host.snackbarText() == success }
        assertEquals(listOf("57:1", "49:1"), host.commands().map { it.get("idCommandType").asString + ":" + it.get("value").asString })
    }

    /** The car menu's lock entry, tapped as a popup row, and its confirm dialog answered. */
    private fun switchLock() {
        host.fragment.getBindingHolder().value!!.sheet!!.carPanel!!.expandButton!!.performClick()
        val entry = host.activity.getString(R.string.switch_lock)
        host.popupRows { rows -> rows.any { entry in it.texts() } }.first { entry in it.texts() }.performClick()
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun lockFromTheCarMenu() {
        host.car()
        // The car panel's lock row shows the central lock's value as the car reports it.
        host.waitFor { host.sheet.toolbarView.root.texts().any { it.startsWith("Lock: locked") } }
        // Car 101 is locked: the entry unlocks it; once the next poll shows it open, it locks it.
        switchLock()
        host.waitFor { host.commands().size == 1 }
        host.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            host.viewModel.carDetail.value?.basicSecurityVisible == false
        }
        switchLock()
        host.waitFor { host.snackbarText() == "The car is locked." }
    }
}
