package app.ui.list

import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.InputFieldBinding
import app.ui2.SettingsEditField

/**
 * Watches a settings text row while it is edited: in edit mode (a non-zero input type) the field's
 * hint holds the value being edited (InputFieldBinding shows it and saves into it), so each change
 * of the text goes there.
 */
class TextWatcherAdapter(private val field: SettingsEditField?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val field = field ?: return
        // A recycled row keeps the watchers of the fields it showed before; only its current
        // field takes the text.
        val row = field.view.get()?.let { DataBindingUtil.getBinding<ViewDataBinding>(it) }
        if (row is InputFieldBinding && row.item !== field) return
        val inputType = field.inputType.get()
        if (inputType != null && inputType != 0) {
            field.hint?.set(s?.toString() ?: "")
        }
    }
}
