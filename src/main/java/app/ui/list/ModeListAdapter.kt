/*
 * Adapter for popup menu entries that chooses the row layout from the PopupMode. Separators always
 * get a divider row. Other entries get one of three layouts chosen by the mode's ordinal. Each
 * ItemViewHolder gets a type code that matches the binding it stores, and bindItem relies on that
 * when it casts.
 */
package app.ui.list

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.ClickableItemBinding
import app.databinding.DividerBinding
import app.databinding.ListItemBinding
import app.databinding.StatusItemBinding
import app.popup.PopupMenuEntry
import app.popup.PopupMenuSeparator
import com.prirotor.app.R

/**
 * Assigning items does not refresh the list by itself.
 */
class ModeListAdapter(var items: MutableList<PopupMenuEntry>?, val mode: PopupMode) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return this.items?.size ?: 0
    }

    override fun getItemViewType(i: Int): Int {
        val popupMenuEntry = this.items?.get(i)
        // Only separators are type 2. Every other entry, a null entry included, is type 1.
        return if (popupMenuEntry is PopupMenuSeparator) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val popupMenuEntry = this.items?.get(i)
        // A null entry leaves the holder unbound, so a recycled row keeps its old content.
        if (popupMenuEntry != null) {
            itemViewHolder.bindItem(popupMenuEntry)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        if (i == 2) {
            val inflate = DataBindingUtil.inflate<DividerBinding>(inflater, R.layout.simple_text_divider, viewGroup, false)
            // Holder type 0 pairs with DividerBinding, and bindItem handles it without reading the
            // entry.
            return ItemViewHolder(inflate, 0).apply { binding = inflate }
        }
        // The branch depends on the ordinal, so reordering PopupMode's constants changes the
        // layout. Ordinal 1 gives ListItemBinding with holder type 3, ordinal 2 gives
        // StatusItemBinding with type 2, and any other ordinal gives ClickableItemBinding with
        // type 1.
        when (this.mode.ordinal) {
            1 -> {
                val inflate2 = DataBindingUtil.inflate<ListItemBinding>(inflater, R.layout.span_like_text_item, viewGroup, false)
                return ItemViewHolder(inflate2, 3).apply { binding = inflate2 }
            }
            2 -> {
                val inflate3 = DataBindingUtil.inflate<StatusItemBinding>(inflater, R.layout.span_like_center_text_item, viewGroup, false)
                return ItemViewHolder(inflate3, 2).apply { binding = inflate3 }
            }
            else -> {
                val inflate4 = DataBindingUtil.inflate<ClickableItemBinding>(inflater, R.layout.simple_text_item, viewGroup, false)
                return ItemViewHolder(inflate4, 1).apply { binding = inflate4 }
            }
        }
    }
}
