package app.recycler

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Lets the bottom sheet around a list be dragged again once the list is scrolled to its top:
 * BottomSheetRecyclerView turns the sheet's dragging off for every gesture on the list, so without
 * this the sheet could not be pulled down from the list.
 */
class RecyclerTouchListener(val list: RecyclerView) : RecyclerView.SimpleOnItemTouchListener() {

    private val behavior: BottomSheetBehavior<View>? by lazy { findBehavior(list) }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN || e.actionMasked == MotionEvent.ACTION_MOVE) {
            behavior?.isDraggable = !rv.canScrollVertically(-1)
        }
        return false
    }

    private fun findBehavior(view: View): BottomSheetBehavior<View>? {
        val parent = view.parent as? View ?: return null
        return try {
            BottomSheetBehavior.from(parent)
        } catch (e: Exception) {
            null
        } ?: findBehavior(parent)
    }
}
