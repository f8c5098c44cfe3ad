package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoItemBinding
import com.prirotor.app.BR
import detail.DetailModel

/** The inspection's required photos (photo_item, PhotoItemBinding). */
class PhotoListAdapter : RecyclerView.Adapter<PhotoItemViewHolder>() {

    var items: List<DetailModel>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: PhotoItemViewHolder, pos: Int) {
        val item = items?.get(pos) ?: return
        holder.binding.setVariable(BR.item, item)
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoItemViewHolder {
        val binding = PhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhotoItemViewHolder(binding.root).apply { this.binding = binding }
    }
}

/** A required photo of PhotoListAdapter (photo_item). The adapter sets [binding] right after building the holder. */
class PhotoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: PhotoItemBinding
}
