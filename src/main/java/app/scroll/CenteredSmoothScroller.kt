package app.scroll

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** Scrolls a list so that the target row ends up in the middle of it. */
class CenteredSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }
}
