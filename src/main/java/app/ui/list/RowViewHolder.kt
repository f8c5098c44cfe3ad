/*
 * Binds a TextItem into a TitleTextBinding row and gives the item a weak reference to the row's
 * root view. The binding must be assigned before bind, and any other item type makes the cast
 * throw.
 */
package app.ui.list

import androidx.databinding.ViewDataBinding
import app.databinding.TitleTextBinding
import app.ui2.TextItem
import app.ui2.WeakViewItem
import java.lang.ref.WeakReference

class RowViewHolder(binding : ViewDataBinding)
    : BindingViewHolder(binding) {

    lateinit var binding : TitleTextBinding

    override fun bind(item : WeakViewItem, pos : Int) {
        binding.apply {
            this.item = (item as TextItem)
            executePendingBindings()
            item.view = WeakReference(root)
        }
    }
}
