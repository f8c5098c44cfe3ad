package app.action

import android.widget.PopupWindow
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import app.ui2.SettingsEditField

/**
 * A picker's "clear field" entry, kind 22: empties the field's shown text and edited value, lets
 * its validator write the empty value into the edit body, and closes the popup.
 */
class CancelAction(
    private val kind: Int,
    private val field: SettingsEditField,
    private val popup: PopupWindow,
) : ItemSelectListener {

    override fun onItemSelected(item: PopupMenuItem) {
        field.text.set(null)
        field.hint?.set(null)
        field.validator?.onItemEnd(field)
        popup.dismiss()
    }
}
