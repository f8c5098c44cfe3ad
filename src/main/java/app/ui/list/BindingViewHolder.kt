package app.ui.list

import androidx.recyclerview.widget.RecyclerView
import app.ui2.WeakViewItem

/**
 * The item view comes from the binding, and bind receives the item and its adapter position.
 */
abstract class BindingViewHolder(binding: V.q) : RecyclerView.ViewHolder(binding.e) {
    abstract fun bind(item: WeakViewItem, position: Int)
}
