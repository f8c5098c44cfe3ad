package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProfileItemBinding

/** A defect row of DetailListAdapter (defect_item). The adapter sets [binding] right after building the holder. */
class ProfileItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: ProfileItemBinding
}
