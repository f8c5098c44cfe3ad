package dashboardui

import android.widget.PopupWindow
import app.car2.CarDetailView
import app.callbacks.showConfirmDialog
import app.commands.CarCommand
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.dashboard.DashboardFragment

/**
 * The car menu's entries on the car itself. Kind 0 (the calendar entry): the car's trip settings
 * sheet opens (DashboardObserver kind 1). Kind 1, lock or unlock: after a confirmation the car is
 * locked when it is open, else unlocked.
 */
class CarSelectionListener(
    private val fragment: DashboardFragment,
    private val detail: CarDetailView,
    private val popup: PopupWindow,
    private val kind: Int,
) : ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        popup.dismiss()
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> viewModel.menuEvents.value = detail.carId
            else -> {
                val activity = fragment.getMainActivity() ?: return
                // The lock state as reported: locked cars are offered unlocking, others locking.
                val locked = detail.basicSecurityVisible
                val command = if (locked) CarCommand.UNLOCK else CarCommand.LOCK
                MainActivity.showConfirmDialog(
                    activity,
                    viewModel.stringResolver.getText2(if (locked) R.string.dashboard_unlock_confirm else R.string.dashboard_lock_confirm),
                    null,
                    viewModel.stringResolver.getText2(if (locked) R.string.dashboard_unlock else R.string.dashboard_lock),
                    viewModel.stringResolver.getText2(R.string.button_cancel),
                    { confirmed: Boolean -> if (confirmed) viewModel.sendCommand(detail, command, true) },
                    18
                )
            }
        }
    }
}
