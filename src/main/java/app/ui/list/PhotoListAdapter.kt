package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoItemBinding

/**
 * The inspection's required photos (photo_item, PhotoItemBinding): the first commit's
 * TypeListAdapter, under the name InspectionDetailBinding uses.
 */
typealias PhotoListAdapter = TypeListAdapter

/** A required photo of PhotoListAdapter (photo_item). The adapter sets [binding] right after building the holder. */
class PhotoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: PhotoItemBinding
}
