package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoViewBinding

/** An image of ImageUrlAdapter (gallery_item). The adapter sets [binding] right after building the holder. */
class ImageUrlViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: PhotoViewBinding
}
