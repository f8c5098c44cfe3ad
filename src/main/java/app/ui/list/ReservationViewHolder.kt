package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ReservationItemBinding

/** A reservation row of ReservationAdapter (reservation_item). The adapter sets [binding] right after building the holder. */
class ReservationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: ReservationItemBinding
}
