package app.callbacks

import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.prirotor.app.R
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * D4: private mode for today (PUT privateSetting until the end of today) and off again, or until
 * the end of the week, from the dashboard's private mode button; transport mode on and off
 * (PUT/DELETE transportSetting) from the car panel's transport button.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardModesTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    /** Taps [view] and returns the dialog it opens. */
    private fun dialog(view: View): AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        view.performClick()
        host.waitFor { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun answer(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
    }

    private fun privateSetting() = host.state("privateSettings")?.asJsonObject?.get("101")?.takeIf { it.isJsonObject }?.asJsonObject

    /** Opens the car's dashboard and turns private mode on until the spinner's [until] entry. */
    private fun turnOnPrivateMode(until: Int) {
        host.car()
        // The map tab shows the dashboard's bar with its private mode button.
        host.tab(R.id.menu_trips)
        val on = dialog(host.fragment.binding.refreshButton)
        on.findViewById<Spinner>(R.id.private_mode_spinner)!!.setSelection(until)
        answer(on)
        host.waitFor { privateSetting()?.get("private")?.asBoolean == true }
    }

    private fun endOfToday() = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 0) }

    @Test
    fun privateAndTransportMode() {
        turnOnPrivateMode(0)
        assertEquals(endOfToday().timeInMillis / 1000, privateSetting()!!.get("validTo").asLong)

        // Asked again once the app has shown the answer, the dialog turns it off.
        host.waitFor { host.snackbarText() == "Private setting saved" }
        answer(dialog(host.fragment.binding.refreshButton))
        host.waitFor { privateSetting()?.get("private")?.asBoolean == false }

        // Transport mode from the car panel, on and then off.
        host.tab(R.id.menu_statistic)
        val transport = (host.sheet.toolbarView as app.databinding.CarDetailBinding).stopButton
        answer(dialog(transport))
        host.waitFor { host.state("transportSettings")?.asJsonObject?.has("101") == true }
        host.waitFor { host.viewModel.carDetail.value?.transporting == true }
        answer(dialog(transport))
        host.waitFor { host.state("transportSettings")?.asJsonObject?.has("101") != true }
    }

    @Test
    fun privateModeUntilTheEndOfTheWeek() {
        turnOnPrivateMode(2)
        // The last day of the locale's week, at 23:59:59.
        val endOfWeek = endOfToday()
        while ((endOfWeek.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_WEEK) != endOfWeek.firstDayOfWeek) {
            endOfWeek.add(Calendar.DAY_OF_MONTH, 1)
        }
        assertEquals(endOfWeek.timeInMillis / 1000, privateSetting()!!.get("validTo").asLong)
    }
}
