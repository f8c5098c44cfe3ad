package app.callbacks

import android.content.pm.ResolveInfo
import android.widget.PopupWindow
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.screen.dashboard.DashboardFragment
import kotlin.jvm.internal.Ref

/** A navigation app was picked from the dashboard's list: the car is navigated to in it. */
class ResolveItemChosenListener(
    private val fragment: DashboardFragment,
    private val popup: PopupWindow,
    private val apps: Ref.ObjectRef<List<ResolveInfo>?>,
    private val index: Int,
) : ItemSelectListener {
    override fun onItemSelected(item: PopupMenuItem) {
        popup.dismiss()
        val detail = fragment.viewModel.carDetail.value ?: return
        val app = apps.element?.getOrNull(index) ?: return
        fragment.openNavigationFor(detail, app)
    }
}
