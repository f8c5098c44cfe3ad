/*
 * Shows a list of DefectItem in a RecyclerView through ProfileItemBinding rows. onCreateViewHolder
 * inflates a row and stores its binding on a ProfileItemViewHolder, and onBindViewHolder sets the
 * defect at the position as the binding's item. A null list counts as empty.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProfileItemBinding
import app.defects.DefectItem

class DetailListAdapter : RecyclerView.Adapter<ProfileItemViewHolder>() {

    var items : MutableList<DefectItem>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ProfileItemViewHolder, pos: Int) {
        holder.binding.apply {
            // If the list is null, return skips both the assignment and executePendingBindings, so
            // the row keeps its old content.
            item = items?.get(pos) ?: return
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): ProfileItemViewHolder {
        return ProfileItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { binding ->
                        ProfileItemViewHolder(binding.root).apply {
                            this.binding = binding
                        }
            }
    }
}
