package app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider line between the rows of a list: height px of color under every row but the last
 * (includeLast draws it under the last row too), indented by inset px at the start.
 */
class SpacingItemDecoration(
    @ColorInt val color: Int,
    val height: Int,
    val inset: Int,
    val includeLast: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = this@SpacingItemDecoration.color }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        val count = parent.adapter?.itemCount ?: 0
        return includeLast || position < count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(parent, view)) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val left = parent.paddingLeft + if (rtl) 0 else inset
        val right = parent.width - parent.paddingRight - if (rtl) inset else 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            val top = child.bottom + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + height).toFloat(), paint)
        }
    }
}
