/*
 * Adapter that shows SummaryItem entries in status_item rows. Each row's ItemDetailBinding2 is
 * stored on an ItemDetailViewHolder and gets the item as its view model, then dirty bit 1 and the
 * d(9), p(), g() calls.
 */
package app.ui.list

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.ItemDetailBinding2
import app.summary.SummaryItem
import com.prirotor.app.R

class SummaryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<SummaryItem>? = null

    override fun getItemCount(): Int {
        return this.items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val viewHolder = holder as ItemDetailViewHolder
        // A null list or entry skips binding, so a recycled row keeps its previous item.
        val item = this.items?.get(i)
        if (item != null) {
            getItemCount()
            val binding = viewHolder.binding
            binding.viewModel = item
            synchronized(binding) {
                // OR-ing 1 under the binding's lock keeps bits that are already pending.
                binding.dirtyFlags = binding.dirtyFlags or 1L
            }
            binding.d(9)
            binding.p()
            viewHolder.binding.g()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate = DataBindingUtil.inflate<ItemDetailBinding2>(
            LayoutInflater.from(viewGroup.context),
            R.layout.status_item,
            viewGroup,
            false,
            null
        ) as ItemDetailBinding2
        val viewHolder = ItemDetailViewHolder(inflate.e)
        // The binding must be set here, because onBindViewHolder reads it directly.
        viewHolder.binding = inflate
        return viewHolder
    }
}
