/*
 * Shows image URL strings in a RecyclerView, one PhotoViewBinding row per string.
 * onCreateViewHolder inflates the row and keeps its binding on the holder, and onBindViewHolder
 * passes the string at the position to the binding as imageUrl. A null list counts as empty.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoViewBinding

class ImageUrlAdapter : RecyclerView.Adapter<ImageUrlViewHolder>() {

    var items: MutableList<String>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ImageUrlViewHolder, pos: Int) {
        holder.binding.apply {
                // A null list returns before executePendingBindings, leaving the row's earlier URL
                // in place.
                imageUrl = items?.get(pos) ?: return
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): ImageUrlViewHolder {
        return PhotoViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { binding ->
                ImageUrlViewHolder(binding.root).apply {
                    this.binding = binding
                }
            }
    }
}
