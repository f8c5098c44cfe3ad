/*
 * A BottomSheetBehavior that can be pinned. Before each touch interception it sets draggable to
 * the opposite of the pinned flag, so a pinned sheet ignores drags. setPinned changes and logs the
 * flag only when the value differs.
 */
package com.melrorio.common.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import logging.AppLogger

class ScrollingBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    private var pinned = false

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setPinned(value: Boolean) {
        if (pinned == value) {
            return
        }
        pinned = value

        AppLogger.debug("pinned changed to $value")
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Because this runs on every touch, a draggable value set elsewhere is replaced at the
        // next intercepted event.
        setDraggable(!pinned)
        return super.onInterceptTouchEvent(parent, child, event)
    }
}
