/*
 * Shows ButtonPanelViewModel items, imported under the name ActionItem, as ActionButtonsBinding
 * rows. onCreateViewHolder inflates a row and stores its binding on an ActionButtonsViewHolder,
 * and onBindViewHolder gives that binding the item at the position and applies it at once. A null
 * list counts as empty.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import buttonpanel.ButtonPanelViewModel as ActionItem
import app.databinding.ActionButtonsBinding

class ItemListAdapter() : RecyclerView.Adapter<ActionButtonsViewHolder>() {

    var items : ArrayList<ActionItem>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ActionButtonsViewHolder, pos: Int) {
        holder.binding.apply {
            // With a null list, return leaves the row unchanged and skips executePendingBindings.
            item = items?.get(pos) ?: return
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): ActionButtonsViewHolder {
        return ActionButtonsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { binding ->
                ActionButtonsViewHolder(binding.root).apply {
                    this.binding = binding
                }
            }
    }
}
