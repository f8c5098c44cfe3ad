/*
 * Shows a mixed log-book list in which header entries and trip entries use different layouts.
 * getItemViewType gives 1 for a LogBookHeader and 2 otherwise. onCreateViewHolder turns view type
 * 1 into a TripHeaderBinding holder of type 0 and any other view type into a TripItemBinding
 * holder of type 1. ItemViewHolder2.bind then picks its cast from that holder type.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TripHeaderBinding
import app.databinding.TripItemBinding
import app.logbook.LogBookEntry
import app.logbook.LogBookHeader

class MixedItemAdapter : RecyclerView.Adapter<ItemViewHolder2>() {

    var items : MutableList<LogBookEntry>? = null


    override fun getItemCount(): Int = items?.size ?: 0

    // 1 = header row, 2 = trip row
    override fun getItemViewType(position: Int): Int {
        // With a null list the check is false, so every position reports type 2.
        return if(items?.get(position) is LogBookHeader)
            1 else 2
    }

    override fun onBindViewHolder(holder: ItemViewHolder2, pos: Int) {
        val entry = items?.get(pos) ?: return
        holder.bind(entry)
        // The entry records the adapter position it was last bound at. For example, an entry bound
        // at 3 keeps 3 until it is bound again.
        entry.position = pos
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): ItemViewHolder2 {
        val root = LayoutInflater.from(parent.context)
        return if(viewType == 1) {
            val binding = TripHeaderBinding.inflate(root, parent, false)
            ItemViewHolder2(binding, 0).apply { this.binding = binding }
        }
            else {
            val binding = TripItemBinding.inflate(root, parent, false)
            ItemViewHolder2(binding, 1).apply { this.binding = binding }
        }
    }
}
