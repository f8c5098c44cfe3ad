package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Posted after a list got different rows; kind 0 brings the list back to its first row, so a new
 * list (another month of the log book) is shown from its top.
 */
class RecyclerPostTask(val list: RecyclerView, val items: List<*>, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> if (items.isNotEmpty()) list.scrollToPosition(0)
        }
    }
}
