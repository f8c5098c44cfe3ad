package app.binding

import app.selection.ItemSelectionListener
import app.talvevan.TalveVanViewModel

/**
 * Dropdown selection listeners of the view models, picked by kind: 8 the trip type of the trip
 * settings (TalveVanViewModel.thirdCount).
 */
class BindingCallback(val owner: Any, val kind: Int) : ItemSelectionListener {
    override fun onItemSelected(position: Int) {
        when (kind) {
            8 -> (owner as TalveVanViewModel).thirdCount.set(position)
            else -> throw IllegalArgumentException("BindingCallback kind $kind")
        }
    }
}
