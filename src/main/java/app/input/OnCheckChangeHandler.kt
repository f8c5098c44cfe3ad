package app.input

import androidx.databinding.InverseBindingListener
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import app.databinding.CarListBinding2
import app.databinding.SwitchRowBinding2

/**
 * The inverse half of a two-way binding, written back into the bound model when the view changes:
 * kind 13 is the car search field (its text goes to the search state), kind 14 the settings
 * toggle row (its checked state goes to the button's enabled state).
 */
class OnCheckChangeHandler(@JvmField val binding: ViewDataBinding, @JvmField val kind: Int) : InverseBindingListener {

    override fun onChange() {
        when (kind) {
            13 -> {
                val search = binding as CarListBinding2
                val text = TextViewBindingAdapter.getTextString(search.searchInput)
                search.searchModel?.searchState?.set(text)
            }
            14 -> {
                val row = binding as SwitchRowBinding2
                row.toggleModel?.enabledState?.set(row.toggleSwitch.isChecked)
            }
        }
    }
}
