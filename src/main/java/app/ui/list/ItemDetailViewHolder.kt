package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemDetailBinding2

/** A requirement row of SummaryListAdapter (status_item). The adapter sets [binding] right after building the holder. */
class ItemDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: ItemDetailBinding2
}
