/*
 * Handles a pick in the dashboard's car popup. For kind 2 it closes the popup, then puts the car's
 * detail into the view model's navigateEvents; any other kind throws IllegalArgumentException.
 */
package common

import android.widget.PopupWindow
import app.car2.CarDetailView
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.screen.dashboard.DashboardFragment

/** Kind 2, the car menu's transport entry: the transport mode dialog opens. */
class CarOptionCommand(
    private val fragment: DashboardFragment,
    private val detail: CarDetailView,
    private val popup: PopupWindow,
    private val kind: Int,
) : ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        // The kind is fixed when the listener is built, so a wrong kind fails only when an entry
        // is picked, not at construction.
        when (kind) {
            2 -> {
                popup.dismiss()
                fragment.viewModel.navigateEvents.value = detail
            }
            else -> throw IllegalArgumentException("CarOptionCommand kind $kind")
        }
    }
}
