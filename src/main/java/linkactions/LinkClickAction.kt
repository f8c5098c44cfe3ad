package linkactions

import android.widget.PopupWindow
import app.car2.CarDetailView
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.entity.menu.MenuLinkModel
import com.prirotor.app.screen.dashboard.DashboardFragment

/** Kind 3: a link of the car's menu was picked; it opens in the browser after a confirmation. */
class LinkClickAction(
    private val kind: Int,
    private val fragment: DashboardFragment,
    private val detail: CarDetailView,
    private val link: Any?,
    private val popup: PopupWindow,
) : ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        when (kind) {
            3 -> {
                popup.dismiss()
                (link as? MenuLinkModel)?.url?.let { fragment.viewModel.locationEvents.value = it }
            }
            else -> throw IllegalArgumentException("LinkClickAction kind $kind")
        }
    }
}
