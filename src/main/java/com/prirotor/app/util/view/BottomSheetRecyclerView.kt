/*
 * A RecyclerView inside a bottom sheet that stops the sheet from being dragged once touches reach
 * the list. It expands a collapsed sheet when the finger moves up over it. The parent behavior is
 * found once by walking up the view tree. onTouchEvent stores the start y in downY, checks later
 * moves against it through expandOnFlingUp, and clears it on release.
 */
package com.prirotor.app.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import util.ifNotNull

class BottomSheetRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    private val parentBottomSheet: BottomSheetBehavior<View>? by lazy { findParentBottomSheet(this) }

    var downY: Float? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        parentBottomSheet?.setDraggable(false)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        parentBottomSheet?.takeIf { it.state == BottomSheetBehavior.STATE_COLLAPSED }?.run {
            // && binds tighter than ||, so a down event always records its y; a move records only
            // when no start exists yet.
            if (event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_MOVE && downY == null) {
                downY = event?.y
            } else {
                if (event?.action == MotionEvent.ACTION_UP) {
                    downY = null
                } else {
                    // With downY 500 and a move to 420, 500 > 420 and the sheet expands; a move to
                    // 560 does nothing.
                    ifNotNull(downY, event?.y) { downY, upY -> expandOnFlingUp(downY, upY) }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    // Expands the parent sheet when the finger moved upwards.
    fun expandOnFlingUp(downY: Float, upY: Float) {
        if (downY > upY) {
            parentBottomSheet?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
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
