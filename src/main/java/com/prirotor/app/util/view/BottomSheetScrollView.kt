/*
 * A NestedScrollView that turns off dragging on the nearest ancestor's BottomSheetBehavior
 * whenever it intercepts a touch. This lets the gesture scroll the content instead of moving the
 * sheet. The ancestor is looked up once, on first touch, by walking up the parents.
 */
package com.prirotor.app.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetScrollView : NestedScrollView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    private val parentBottomSheet: BottomSheetBehavior<View>? by lazy { findParentBottomSheet(this) }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        parentBottomSheet?.setDraggable(false)
        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        // Walks up the hierarchy to the nearest view that has a BottomSheetBehavior.
        private fun findParentBottomSheet(view: View): BottomSheetBehavior<View>? {
            // The search returns null at the root; a parent for which BottomSheetBehavior.from
            // throws is skipped, and the search goes on upward.
            return (view.parent as? View)?.let {
                try {
                    BottomSheetBehavior.from(it)
                } catch (exception: Exception) {
                    null
                } ?: findParentBottomSheet(it)
            }
        }
    }
}
