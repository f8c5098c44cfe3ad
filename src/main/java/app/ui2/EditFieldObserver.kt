package app.ui2

/**
 * Watches a SettingsEditField's observables: kind 0 its focusable state, which recomputes the
 * field's input type, clear button, dropdown and counter; 1 its edited value (hint), which the
 * field's validator writes into what is saved (onItemEnd).
 */
class EditFieldObserver(private val field: SettingsEditField, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 1) field.validator?.onItemEnd(field) else field.updateState()
    }
}
