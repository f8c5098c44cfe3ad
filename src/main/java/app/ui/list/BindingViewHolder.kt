/*
 * Base row holder that wraps a data binding's root view; subclasses bind a list item at its
 * position.
 */
package app.ui.list

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.ui2.WeakViewItem

abstract class BindingViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(item: WeakViewItem, position: Int)
}
