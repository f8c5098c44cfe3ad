/*
 * Shows Reservation objects in a RecyclerView through ReservationItemBinding rows.
 * onCreateViewHolder inflates a row and stores its binding on a ReservationViewHolder, and
 * onBindViewHolder sets the reservation at the position as the binding's item. A null list counts
 * as empty.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ReservationItemBinding
import com.prirotor.app.entity.reservation.Reservation

class ReservationAdapter : RecyclerView.Adapter<ReservationViewHolder>() {

    var items : MutableList<Reservation>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ReservationViewHolder, pos: Int) {
        holder.binding.apply {
                // If the list is null, return skips the assignment and executePendingBindings, so
                // the row keeps whatever it showed before.
                item = items?.get(pos) ?: return
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): ReservationViewHolder {
        return ReservationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { binding ->
                ReservationViewHolder(binding.root).apply {
                    this.binding = binding
                }
            }
    }
}
