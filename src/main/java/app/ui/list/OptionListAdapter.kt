/*
 * Adapter that shows ProfileModel entries, each in an agreement_item row backed by
 * SwitchRowBinding. onCreateViewHolder stores the binding on an OptionViewHolder. onBindViewHolder
 * sets the model on it, sets dirty bit 1 under the binding's lock, then calls d(9), p() and g().
 */
package app.ui.list

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.SwitchRowBinding
import androidx.databinding.DataBindingUtil
import app.profile.ProfileModel
import com.prirotor.app.R

class OptionListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<ProfileModel>? = null

    override fun getItemCount(): Int {
        return this.items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val optionViewHolder = holder as OptionViewHolder
        // A null list or entry skips binding, so a recycled row keeps its previous model.
        val profileModel = this.items?.get(i)
        if (profileModel != null) {
            getItemCount()
            val binding = optionViewHolder.binding
            binding.item = profileModel
            synchronized(binding) {
                // OR-ing 1 keeps other pending bits. For example, flags 2 become 3.
                binding.dirtyFlags = binding.dirtyFlags or 1L
            }
            binding.d(9)
            binding.p()
            optionViewHolder.binding.g()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate = DataBindingUtil.inflate<SwitchRowBinding>(
            LayoutInflater.from(viewGroup.context),
            R.layout.agreement_item,
            viewGroup,
            false,
            null
        ) as SwitchRowBinding
        val viewHolder = OptionViewHolder(inflate.e)
        // The binding is assigned before the holder is returned, because onBindViewHolder reads it
        // without a null check.
        viewHolder.binding = inflate
        return viewHolder
    }
}
