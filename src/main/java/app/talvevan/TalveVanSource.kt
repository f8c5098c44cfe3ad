package app.talvevan

import app.selection.ItemSelectionListener

/**
 * The trip settings' dropdown selection listeners, picked by kind: 0 the code list value
 * (firstCount), 1 the driver (secondCount).
 */
class TalveVanSource(val viewModel: TalveVanViewModel, val kind: Int) : ItemSelectionListener {
    override fun onItemSelected(position: Int) {
        when (kind) {
            0 -> viewModel.firstCount.set(position)
            else -> viewModel.secondCount.set(position)
        }
    }
}
