package app.ui

import android.view.View
import android.widget.AdapterView
import app.selection.ItemSelectionListener

/** A dropdown's click listener that hands the picked row's position to [listener]. */
class ItemClickListener(val listener: ItemSelectionListener?) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        listener?.onItemSelected(position)
    }
}
