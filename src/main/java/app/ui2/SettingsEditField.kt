package app.ui2

import com.prirotor.app.R
import android.view.View
import app.messaging.ByteUtils
import app.util.observe
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.car.edit.value
import com.prirotor.app.entity.settings.SettingsEditType
import java.lang.ref.WeakReference

/**
 * List item for editable text fields in settings screens.
 * Manages visibility of UI elements (clear button, dropdown, input type) based on focus state and edit type.
 *
 * @property text Observable text field content
 * @property hint Optional observable hint text
 * @property label Optional static label text
 * @property placeholder Optional placeholder text
 * @property editType Type of edit field (NONE, DROPDOWN, etc.)
 * @property readOnly Whether the field is read-only
 * @property items Optional observable list of items for dropdown fields
 * @property iconRes Optional icon resource ID
 * @property errorRes Optional error message resource ID
 * @property validator Optional byte utility validator instance
 * @property clickable Whether the item should respond to click events
 *
 * @property defaultIconRes Default icon resource ID
 * @property inputType Android input type flags for the EditText
 * @property focusable Observable state tracking whether field has focus
 * @property counterVisible Observable state for visibility of character counter
 * @property clearVisible Observable state for visibility of clear button
 * @property dropdownVisible Observable state for visibility of dropdown arrow
 */
class SettingsEditField(
    val text: ObservableField<CharSequence>,
    val hint: ObservableField<CharSequence>? = null,
    val label: CharSequence? = null,
    val placeholder: String? = null,
    val editType: SettingsEditType = SettingsEditType.NONE,
    val readOnly: Boolean = false,
    val items: ObservableField<*>? = null,
    val iconRes: Int? = null,
    val defaultIconRes: Int? = R.drawable.ic_arrow_forward,
    val errorRes: Int? = null,
    val validator: ByteUtils? = null,
    clickable: Boolean,
) : WeakViewItem(clickable, WeakReference<View?>(null)) {
    /**
     * The call shape of the car detail form: without defaultIconRes, which keeps its default, and
     * with the Kotlin default-argument mask of the call last (bit 8, defaultIconRes, is always set).
     */
    constructor(
        text: ObservableField<CharSequence>,
        hint: ObservableField<CharSequence>?,
        label: CharSequence?,
        placeholder: String?,
        editType: SettingsEditType?,
        readOnly: Boolean,
        items: ObservableField<*>?,
        iconRes: Int?,
        errorRes: Int?,
        validator: ByteUtils?,
        clickable: Boolean,
        defaults: Int,
    ) : this(text, hint, label, placeholder, editType ?: SettingsEditType.NONE, readOnly, items, iconRes,
        errorRes = errorRes, validator = validator, clickable = clickable)

    /** Android input type flags for the EditText field. */
    val inputType: ObservableField<Int> = ObservableField(0)

    /** Whether the field currently has input focus. */
    val focusable: ObservableBoolean = ObservableBoolean(false)

    /** Whether the character counter should be visible. */
    val counterVisible: ObservableBoolean = ObservableBoolean(false)

    /** Whether the clear button should be visible. */
    val clearVisible: ObservableBoolean = ObservableBoolean(false)

    /** Whether the dropdown arrow should be visible. */
    val dropdownVisible: ObservableBoolean = ObservableBoolean(false)

    /**
     * The properties above are declared first, so they already exist when this block runs. The
     * clear, dropdown, counter and input-type states are then set from current values, without
     * waiting for a change.
     */
    init {
        focusable.observe(EditFieldObserver(this, 0))
        // Only a field given a hint observes it. A null hint registers nothing.
        hint?.observe(EditFieldObserver(this, 1))
        updateState()
    }

    /**
     * Recalculates all visibility states based on current focus and edit type.
     * Configures input type, clear button, dropdown, and counter visibility according to field state.
     */
    fun updateState() {
        // When focused and DROPDOWN, items must hold a List or null; any other value throws on the
        // cast. A null or empty list counts as empty.
        if (focusable.value) {
            inputType.set(editType.inputType)
            // Only dropdown fields care whether their item list is empty
            val itemsEmpty = if (editType == SettingsEditType.DROPDOWN) {
                (items?.value as List<*>?).isNullOrEmpty()
            } else {
                false
            }
            // While focused, only a dropdown with at least one item shows the clear button.
            clearVisible.set(editType == SettingsEditType.DROPDOWN && !itemsEmpty)
            dropdownVisible.set(editType == SettingsEditType.DROPDOWN)
            // The counter is hidden for NONE fields and for empty dropdowns.
            counterVisible.set(editType != SettingsEditType.NONE && !itemsEmpty)
        } else {
            inputType.set(0)
            // Unfocused, a field without a validator never shows the clear button.
            clearVisible.set(validator?.let { !it.isFrozen } ?: false)
            dropdownVisible.set(false)
            // Unfocused, the counter depends only on readOnly, whatever the edit type.
            counterVisible.set(!readOnly)
        }
    }
}
