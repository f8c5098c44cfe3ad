package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import databinding.SwitchItemBinding

/** An agreement toggle of OptionListAdapter (agreement_item). The adapter sets [binding] right after building the holder. */
class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var binding: SwitchItemBinding
}
