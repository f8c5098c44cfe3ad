/*
 * Binds a LogBookEntry through a holder whose layout is fixed by type. Type 0 expects a
 * TripHeaderBinding and a LogBookHeader; any other value expects a TripItemBinding and a
 * LogBookItem. The binding must be assigned after construction and before bind, and the casts
 * throw ClassCastException if type, binding and item do not match.
 */
package app.ui.list

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TripHeaderBinding
import app.databinding.TripItemBinding
import app.logbook.LogBookEntry
import app.logbook.LogBookHeader
import app.logbook.LogBookItem

class ItemViewHolder2(b : ViewDataBinding, val type : Int) : RecyclerView.ViewHolder(b.root) {

    lateinit var binding: ViewDataBinding

    fun bind(item : LogBookEntry) {
        when(type) {
            0 -> (binding as TripHeaderBinding).apply {
                this.item = item as LogBookHeader
                executePendingBindings()
            }
            else -> bindItem(item)
        }

    }

    private fun bindItem(item : LogBookEntry) {
        (binding as TripItemBinding).apply {
                this.item = item as LogBookItem
                executePendingBindings()
        }
    }
}
