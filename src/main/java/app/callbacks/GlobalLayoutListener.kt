package app.callbacks

import android.view.ViewTreeObserver
import com.prirotor.app.screen.dashboard.DashboardFragment

/** Kind 0: after each layout pass of the dashboard, the map's padding follows the bottom sheet. */
class GlobalLayoutListener(private val fragment: DashboardFragment, private val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> fragment.refreshMap(false)
            else -> throw IllegalArgumentException("GlobalLayoutListener kind $kind")
        }
    }
}
