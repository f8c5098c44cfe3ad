package app.ui2

/**
 * Watches a SettingsEditField's observables: kind 0 its focusable state, 1 its edited value. Either
 * change recomputes the field's input type, clear button, dropdown and counter.
 */
class EditFieldObserver(private val field: SettingsEditField, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        field.updateState()
    }
}
