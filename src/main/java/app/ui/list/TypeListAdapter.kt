/*
 * Shows DetailModel objects in a RecyclerView. It uses PhotoItemBinding under the name
 * ItemDetailBinding and PhotoItemViewHolder under the name ItemDetailViewHolder.
 * onCreateViewHolder inflates a row and stores its binding on the holder, and onBindViewHolder
 * sets the model at the position as the binding's item. A null list counts as empty.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoItemBinding as ItemDetailBinding
import detail.DetailModel
import app.ui.list.PhotoItemViewHolder as ItemDetailViewHolder

class TypeListAdapter : RecyclerView.Adapter<ItemDetailViewHolder>() {

    var items : List<DetailModel>? = null


    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ItemDetailViewHolder, pos: Int) {
        holder.binding.apply {
            // A null list returns before executePendingBindings, so the recycled row keeps its
            // earlier model.
            item = items?.get(pos) ?: return
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): ItemDetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return ItemDetailBinding.inflate(inflater, parent, false)
            .let { binding ->
                ItemDetailViewHolder(binding.root).apply {
                    this.binding = binding
                }
            }
    }
}
