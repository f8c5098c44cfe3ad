/*
 * Row holder for popup menu lists. Its type, fixed at construction, must match the binding class
 * stored in the binding field: 0 for a divider, 1 for ClickableItemBinding, 2 for
 * StatusItemBinding, and anything else for ListItemBinding. bindItem casts the field to that
 * class, sets the entry on it, sets dirty bit 1 under the binding's lock, and then calls d(9), p()
 * and g(). The field must be set before bindItem runs, or the !! throws.
 */
package app.ui.list

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ClickableItemBinding
import app.databinding.DividerBinding
import app.databinding.ListItemBinding
import app.databinding.StatusItemBinding
import app.popup.PopupMenuEntry
import app.popup.PopupMenuItem

class ItemViewHolder(viewBinding: ViewDataBinding, i: Int) : RecyclerView.ViewHolder(viewBinding.e) {

    var binding: ViewDataBinding? = null
    val type: Int

    init {
        this.type = i
    }

    fun bindItem(popupMenuEntry: PopupMenuEntry) {
        when (this.type) {
            0 -> {
                // Divider rows read nothing from the entry, so only g() is called.
                val dividerBinding = this.binding as DividerBinding?
                dividerBinding!!.g()
            }
            1 -> bindDetailItem(popupMenuEntry)
            2 -> bindHeaderItem(popupMenuEntry)
            else -> {
                // An entry that is not a PopupMenuItem is bound as null, because as? returns null
                // instead of throwing.
                val listItemBinding = this.binding as ListItemBinding?
                listItemBinding!!.item = popupMenuEntry as? PopupMenuItem
                // flag the bound item as changed
                synchronized(listItemBinding) {
                    // OR-ing 1 keeps any bits that are already pending. For example, flags 4
                    // become 5.
                    listItemBinding.dirtyFlags = listItemBinding.dirtyFlags or 1L
                }
                listItemBinding.d(9)
                listItemBinding.p()
                (this.binding as ListItemBinding?)!!.g()
            }
        }
    }

    private fun bindDetailItem(popupMenuEntry: PopupMenuEntry) {
        // Same sequence as the list-item branch: set the model, set bit 1 under the lock, then
        // call d(9), p() and g(). A non-PopupMenuItem entry binds as null.
        val clickableItemBinding = this.binding as ClickableItemBinding?
        clickableItemBinding!!.itemModel = popupMenuEntry as? PopupMenuItem
        synchronized(clickableItemBinding) {
            clickableItemBinding.dirtyFlags = clickableItemBinding.dirtyFlags or 1L
        }
        clickableItemBinding.d(9)
        clickableItemBinding.p()
        (this.binding as ClickableItemBinding?)!!.g()
    }

    private fun bindHeaderItem(popupMenuEntry: PopupMenuEntry) {
        // Same sequence for the status layout. A mismatched type and binding pair fails at this
        // cast.
        val statusItemBinding = this.binding as StatusItemBinding?
        statusItemBinding!!.itemModel = popupMenuEntry as? PopupMenuItem
        synchronized(statusItemBinding) {
            statusItemBinding.dirtyFlags = statusItemBinding.dirtyFlags or 1L
        }
        statusItemBinding.d(9)
        statusItemBinding.p()
        (this.binding as StatusItemBinding?)!!.g()
    }
}
