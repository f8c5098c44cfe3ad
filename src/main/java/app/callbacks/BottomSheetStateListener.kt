package app.callbacks

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.prirotor.app.screen.dashboard.DashboardFragment

/** The dashboard's bottom sheet moved: the map's padding follows it, its state is remembered. */
class BottomSheetStateListener(private val fragment: DashboardFragment) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        fragment.selectedSheetState = newState
        fragment.refreshMap(false)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        fragment.refreshMap(false)
    }
}
