package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActionButtonsBinding

/** A command pair of ItemListAdapter (control_item). The adapter sets [binding] right after building the holder. */
class ActionButtonsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: ActionButtonsBinding
}
