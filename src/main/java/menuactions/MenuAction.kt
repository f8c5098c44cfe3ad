package menuactions

import android.widget.PopupWindow
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.screen.dashboard.DashboardFragment

/** Kind 2: no navigation app was listed; the car is navigated to in whichever app the system picks. */
class MenuAction(private val kind: Int, private val fragment: DashboardFragment, private val popup: PopupWindow) :
    ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        when (kind) {
            2 -> {
                popup.dismiss()
                fragment.viewModel.carDetail.value?.let { fragment.openNavigation(it, null) }
            }
            else -> throw IllegalArgumentException("MenuAction kind $kind")
        }
    }
}
