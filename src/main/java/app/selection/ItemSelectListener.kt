package app.selection

import app.popup.PopupMenuItem

/**
 * Told when a popup menu row is tapped: the row bindings call onItemSelected with their item.
 * Listeners take the tap by either name; onItemSelected hands it to onItemClick unless overridden.
 */
interface ItemSelectListener {
    fun onItemSelected(item: PopupMenuItem) = onItemClick(item)

    fun onItemClick(item: PopupMenuItem) {}
}
