package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ThumbnailBinding

/** A popup menu row of AttributeAdapter (intro_text_item). The adapter sets [binding] right after building the holder. */
class AttributeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: ThumbnailBinding
}
