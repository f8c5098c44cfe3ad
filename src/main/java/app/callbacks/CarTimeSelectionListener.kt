package app.callbacks

import android.widget.PopupWindow
import app.car2.CarDetailView
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.screen.dashboard.DashboardFragment

/**
 * The car menu's entries on the car's data. Kind 0: everything about the car is loaded again.
 * Kind 1: the car's administrator is called after a confirmation (DashboardDialogObserver's
 * phone dialog).
 */
class CarTimeSelectionListener(
    private val fragment: DashboardFragment,
    private val detail: CarDetailView,
    private val popup: PopupWindow,
    private val kind: Int,
) : ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        popup.dismiss()
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> viewModel.updateState(true)
            else -> detail.adminPhone?.let { viewModel.resultEvents.value = it }
        }
    }
}
