/*
 * A ConstraintLayout that copies its pinned flag into the ScrollingBottomSheetBehavior it is
 * attached to on each intercepted touch. While pinned, it also turns off dragging for that sheet.
 */
package com.melrorio.common.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

class PinnedBottomSheetLayout : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * This is resolved once; it is null when the params are not CoordinatorLayout ones or the
     * behavior is another type, and then both calls do nothing.
     */
    private val pinnableBehavior: ScrollingBottomSheetBehavior<*>? by lazy { (layoutParams as? CoordinatorLayout.LayoutParams)?.run { behavior as? ScrollingBottomSheetBehavior<*> } }

    var pinned: Boolean = false

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        pinnableBehavior?.setPinned(pinned)
        if (pinned) {
            pinnableBehavior?.setDraggable(false)
        }
        return super.onInterceptTouchEvent(event)
    }
}
