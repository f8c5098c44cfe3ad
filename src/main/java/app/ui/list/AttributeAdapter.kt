/*
 * Shows a list of PopupMenuItem in a RecyclerView, with one ThumbnailBinding row per item.
 * onCreateViewHolder inflates the row and stores its binding on the new holder, and
 * onBindViewHolder hands that binding the item at the row's position. A null list counts as empty.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ThumbnailBinding
import app.popup.PopupMenuItem

class AttributeAdapter : RecyclerView.Adapter<AttributeViewHolder>() {

    /**
     * Nothing in this class calls a notify method when this list is replaced or changed, so the
     * caller has to.
     */
    var items : MutableList<PopupMenuItem>? = null


    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: AttributeViewHolder, pos: Int) {
        holder.binding.apply {
            // A null list makes the return leave this row with whatever item it showed before, and
            // executePendingBindings is skipped.
            item = items?.get(pos) ?: return
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): AttributeViewHolder {
        return ThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { binding ->
                AttributeViewHolder(binding.root).apply {
                    this.binding = binding
                }
            }
    }
}
