/*
 * Binds one settings input row to its model: a leading icon, a trailing icon, a TextInputLayout
 * and its edit text. Model changes arrive in two ways: setVariable swaps the whole item, and
 * onFieldChange is called for observables registered in executeBindings. Both only OR bits into
 * dirtyBits and request a rebind. executeBindings then takes those bits and clears them under the
 * lock, and re-reads only the observables whose bits are set. It adds higher branch bits that
 * later steps test to pick tints, end-icon visibility and the suffix. onAction is the
 * ActionListener entry point that reports the item's focusable state to its validator.
 */
package app.databinding

import com.prirotor.app.R
import com.prirotor.app.BR
import app.messaging.setVisible
import app.messaging.setTintedDrawable
import app.messaging.setTextIfChanged
import androidx.databinding.ObservableBoolean
import androidx.databinding.ViewDataBinding
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import callback.ActionListener
import callback.ClickListener
import com.google.android.material.textfield.TextInputLayout
import com.melrorio.common.util.view.ClickThroughTextInputEditText
import app.ui2.SettingsEditField
import app.messaging.ByteUtils

class InputFieldBinding : ViewDataBinding, ActionListener {
    /**
     * The bound settings model. When it is null, every observable slot is unregistered and the
     * views are bound with null or false values.
     */
    @JvmField var item: SettingsEditField? = null
    @JvmField val rootLayout: ConstraintLayout
    @JvmField val iconView: ImageView
    @JvmField val endIconView: ImageView
    @JvmField val editText: ClickThroughTextInputEditText
    @JvmField val inputLayout: TextInputLayout
    /**
     * Pending-change mask, always read and written inside synchronized(this). Bits 0x1 to 0x20 are
     * the six observable slots, 0x40 marks a new item and 0x80 a full rebind. It starts at -1, and
     * the constructor's invalidateAll narrows it to 0x80.
     */
    @JvmField var dirtyBits: Long = -1
    @JvmField val clickListener: ClickListener

    /** The row's text field under the name the settings list's holder uses. */
    val settingTitle: ClickThroughTextInputEditText
        get() = editText

    /**
     * The 6 passed to super is the number of local observable slots, which matches the six
     * localFieldIds that onFieldChange handles.
     */
    constructor(root: View) : super(null, root, 6) {
        // Indices 0 to 4 come from the layout's binding tags, so reordering bound views in the
        // layout means changing these casts.
        val bindings = ViewDataBinding.mapBindings(null, root, 5, null, null)
        rootLayout = bindings[0] as ConstraintLayout
        iconView = bindings[2] as ImageView
        endIconView = bindings[1] as ImageView
        editText = bindings[4] as ClickThroughTextInputEditText
        inputLayout = bindings[3] as TextInputLayout
        rootLayout.tag = null
        iconView.tag = null
        endIconView.tag = null
        editText.tag = null
        inputLayout.tag = null
        setRootTag(root)
        // listeners
        clickListener = ClickListener(this, 1)
        invalidateAll()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (dirtyBits != 0L) true else false
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Assigns 0x80 instead of OR-ing it, because 0x80 is in every group mask tested in
            // executeBindings and already forces every value to be re-read.
            dirtyBits = 128
        }
        requestRebind()
    }

    /**
     * Each localFieldId is the slot that an updateRegistration call in executeBindings used. Slot
     * n sets bit 1 shl n, so slot 0 sets 0x1 and slot 5 sets 0x20.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return when (localFieldId) {
            0 -> onChangeItemLabel(fieldId)
            1 -> onChangeItemEnabled(fieldId)
            2 -> onChangeItemState(fieldId)
            3 -> onChangeItemValue(fieldId)
            4 -> onChangeItemHint(fieldId)
            5 -> onChangeItemText(fieldId)
            else -> false
        }
    }

    /**
     * This handler and the five below it differ only in the bit they set. Only fieldId 0 (a change
     * to the whole observable) marks the row dirty; any other fieldId returns false.
     */
    fun onChangeItemLabel(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyBits = dirtyBits or 0x1L
            }
            return true
        }
        return false
    }

    fun onChangeItemEnabled(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyBits = dirtyBits or 0x2L
            }
            return true
        }
        return false
    }

    fun onChangeItemState(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyBits = dirtyBits or 0x4L
            }
            return true
        }
        return false
    }

    fun onChangeItemValue(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyBits = dirtyBits or 0x8L
            }
            return true
        }
        return false
    }

    fun onChangeItemHint(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyBits = dirtyBits or 0x10L
            }
            return true
        }
        return false
    }

    private fun onChangeItemText(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyBits = dirtyBits or 0x20L
            }
            return true
        }
        return false
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            // The bits are taken and cleared in one locked step. A change that arrives during
            // binding sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = dirtyBits
            dirtyBits = 0
        }
        val item = item
        var icon: Int? = null
        var labelText: CharSequence? = null
        var errorText: Int? = null
        var counterVisibility = false
        var dropdownVisibility = false
        var clickableVisibility = false
        var inputType: Int? = null
        var focusState: ObservableBoolean? = null
        var canHintToggle = false
        var txt: CharSequence? = null

        // Low bits mark changed observables, 0x80 a full rebind; higher bits record which branch each derived value takes
        if (dirtyFlags and 0xffL != 0L) {
            // label, iconRes and errorRes are plain properties, not observables, so they are
            // re-read only when the item is replaced (0x40) or on a full rebind (0x80).
            if (dirtyFlags and 0xc0L != 0L && item != null) {
                icon = item.iconRes
                labelText = item.label
                errorText = item.errorRes
            }
            // Example: only counterVisible changes, so dirtyBits is 0x1. Since 0x1 and 0xc3
            // overlap, the value is re-read here. If it is true, 0x2000 is added, so the branch
            // below takes item.errorRes as the end icon's tint.
            if (dirtyFlags and 0xc3L != 0L) {
                val counterState = if (item != null) item.counterVisible else null
                updateRegistration(0, counterState)
                counterVisibility = counterState?.get() ?: false

                if (dirtyFlags and 0xc3L != 0L) {
                    dirtyFlags = if (counterVisibility) {
                        dirtyFlags or 0x2000
                    } else {
                        dirtyFlags or 0x1000
                    }
                }
            }
            // dropdownVisible records two branch choices. 0x200 or 0x100 picks the end icon
            // drawable, and 0x8000 or 0x4000 drives end-icon visibility and the validator path.
            if (dirtyFlags and 0xd3L != 0L) {
                val dropdownState = if (item != null) item.dropdownVisible else null
                updateRegistration(1, dropdownState)
                dropdownVisibility = dropdownState?.get() ?: false

                if (dirtyFlags and 0xc3L != 0L) {
                    dirtyFlags = if (dropdownVisibility) {
                        dirtyFlags or 0x200
                    } else {
                        dirtyFlags or 0x100
                    }
                }

                if (dirtyFlags and 0xd2L != 0L) {
                    dirtyFlags = if (dropdownVisibility) {
                        dirtyFlags or 0x8000
                    } else {
                        dirtyFlags or 0x4000
                    }
                }
            }

            if (dirtyFlags and 0xc4L != 0L) {
                val hintState = if (item != null) item.clearVisible else null
                updateRegistration(2, hintState)
                // clearVisible only decides whether the whole row is focusable and clickable.
                clickableVisibility = hintState?.get() ?: false
            }
            if (dirtyFlags and 0xc8L != 0L) {
                val sInput = if (item != null) item.inputType else null
                updateRegistration(3, sInput)
                // A missing input type stays null, and the edit-text block below treats it the
                // same as 0.
                inputType = sInput?.get() as Int?
            }

            if (dirtyFlags and 0xd0L != 0L) {
                focusState = if (item != null) item.focusable else null
                updateRegistration(4, focusState)
                // A focusable item adds 0x20000, which later loads item.placeholder as the
                // layout's suffix. A non-focusable item adds 0x10000.
                canHintToggle = focusState?.get() ?: false

                if (dirtyFlags and 0xd0L != 0L) {
                    dirtyFlags = if (canHintToggle) {
                        dirtyFlags or 0x20000
                    } else {
                        dirtyFlags or 0x10000
                    }
                }
            }
            if (dirtyFlags and 0xe0L != 0L) {
                val inputTypeOb = if (item != null) item.text else null
                updateRegistration(5, inputTypeOb)
                txt = inputTypeOb?.get() as CharSequence?
            }
        }
        var tintW = 0
        var hintHidden = false
        if (dirtyFlags and 0x6100L != 0L) {
            if (dirtyFlags and 0x100L != 0L) {
                // With the dropdown hidden (0x100), the end icon falls back to the item's
                // defaultIconRes, or 0 when there is no item.
                tintW = item?.defaultIconRes ?: 0
            }
            // With the dropdown hidden (0x4000), focusable is read again, because the 0xd0 group
            // may not have run on this pass. An example is a pass where only 0x2 is dirty. A
            // non-focusable item adds 0x80000, which sends the flow into the validator check.
            if (dirtyFlags and 0x4000L != 0L) {
                if (item != null) {
                    focusState = item.focusable
                }
                updateRegistration(4, focusState)
                if (focusState != null) {
                    canHintToggle = focusState.get()
                }

                if (dirtyFlags and 0xd0L != 0L) {
                    dirtyFlags = if (canHintToggle) {
                        dirtyFlags or 0x20000
                    } else {
                        dirtyFlags or 0x10000
                    }
                }
                hintHidden = !canHintToggle
                if (dirtyFlags and 0x4000L != 0L) {
                    dirtyFlags = if (!canHintToggle) {
                        dirtyFlags or 0x80000
                    } else {
                        dirtyFlags or 0x40000
                    }
                }
            }
            if (dirtyFlags and 0x2000L != 0L && item != null) {
                errorText = item.errorRes
            }
        }
        var disabledColor: Int? = null
        // Example: dropdownVisible true with counterVisible false gives the arrow drawable tinted
        // greyMedium. With counterVisible true, the tint is item.errorRes, which must then be
        // non-null for the !! to pass.
        if (dirtyFlags and 0xc3L != 0L) {
            if (dropdownVisibility) {
                tintW = R.drawable.ic_arrow_drop_down
            }
            disabledColor = if (counterVisibility) {
                errorText!!
            } else {
                R.color.greyMedium
            }
        } else {
            tintW = 0
        }
        var hasValidator = false
        var validator: ByteUtils? = null
        // The end icon shows for a hidden dropdown only when the item is not focusable, has a
        // validator, and that validator is not active. The 0x80000, 0x800 and 0x4000 tests below
        // enforce each of these conditions in turn.
        if (dirtyFlags and 0x80000L != 0L) {
            validator = if (item != null) item.validator else null
            hasValidator = validator != null
        }
        var placeholder: CharSequence? = null
        if (dirtyFlags and 0x20000L != 0L && item != null) {
            placeholder = item.placeholder
        }
        val suffixText = if (dirtyFlags and 0xd0L != 0L && canHintToggle) placeholder else null
        if (dirtyFlags and 0x4000L != 0L) {
            if (!hintHidden) {
                hasValidator = false
            }
            if (dirtyFlags and 0x4000L != 0L) {
                dirtyFlags = if (hasValidator) {
                    dirtyFlags or 0x800
                } else {
                    dirtyFlags or 0x400
                }
            }
        } else {
            hasValidator = false
        }
        var endIconVisible = if (dirtyFlags and 0x800L != 0L) {
            if (item != null) {
                validator = item.validator
            }
            !(validator?.isActive() ?: false)
        } else {
            false
        }
        if (dirtyFlags and 0x4000L == 0L || !hasValidator) {
            endIconVisible = false
        }
        val visibilityFlags = dirtyFlags and 0xd2L
        // A visible dropdown always shows the end icon. When no 0xd2 bits are set, the value is
        // forced false but is not applied either, because setVisible below checks the same mask.
        if (visibilityFlags != 0L) {
            if (dropdownVisibility) {
                endIconVisible = true
            }
        } else {
            endIconVisible = false
        }
        // Clickable and focusable both follow clearVisible. The listener is set again on every
        // such pass, even when the row is not clickable.
        if (dirtyFlags and 0xc4L != 0L) {
            rootLayout.isFocusable = clickableVisibility
            rootLayout.setOnClickListener(clickListener)
            rootLayout.isClickable = clickableVisibility
        }
        if (dirtyFlags and 0xc0L != 0L) {
            // The leading icon is tinted with item.errorRes, the same resource the end icon uses
            // while the counter is visible.
            iconView.setTintedDrawable(icon,
                    errorText
            )
            inputLayout.hint = labelText
        }
        if (visibilityFlags != 0L) {
            endIconView.setVisible(endIconVisible)
        }
        if (dirtyFlags and 0xc3L != 0L) {
            endIconView.setTintedDrawable(tintW,
                    disabledColor
            )
        }
        if (dirtyFlags and 0xe0L != 0L) {
            // The text binding runs before the input-type block, so that block's setText calls win
            // when both run on the same pass.
            editText.setTextIfChanged(txt)
        }
        if (dirtyFlags and 0xc8L != 0L) {
            val editText = editText
            // A non-zero input type puts the field into edit mode and shows item.hint's value.
            // Zero leaves edit mode, and only on that transition is the typed text saved into
            // item.hint before item.text is shown. Example: the user types abc in edit mode and
            // the type then becomes 0. item.hint receives the field's text and the field then
            // shows item.text.
            if (inputType != null && inputType != 0) {
                editText.inputType = inputType
                editText.editMode = true
                if (item != null) {
                    val hintField = item.hint
                    if (hintField != null) {
                        val value = hintField.get() as CharSequence?
                        if (value != null) {
                            editText.setText(value)
                        }
                    }
                }
            } else {
                editText.inputType = 0
                if (editText.editMode) {
                    editText.editMode = false
                    editText.text.toString()
                    if (item != null) {
                        val hintField = item.hint
                        if (hintField != null) {
                            hintField.set(editText.text)
                        }
                    }
                }
                if (item != null) {
                    val textField = item.text
                    if (textField != null) {
                        val value = textField.get() as CharSequence?
                        if (value != null) {
                            editText.setText(value)
                        }
                    }
                }
            }
        }
        if (dirtyFlags and 0xc1L != 0L) {
            // The input layout is enabled only while counterVisible is true.
            inputLayout.isEnabled = counterVisibility
        }
        if (dirtyFlags and 0xd0L != 0L) {
            // The suffix is item.placeholder only while the item is focusable; otherwise null
            // clears it.
            inputLayout.suffixText = suffixText
        }
    }

    /**
     * v is not used. A null item or a null focusable observable returns without calling the
     * validator. true leads to onItemStart and false to onItemFailed.
     */
    override fun onAction(v: Int) {
        val item = item
        if (item == null) {
            return
        }
        val b = item.focusable?.get() ?: return
        val validator = item.validator
        if (b) {
            if (validator != null) {
                validator.onItemStart(item)
            }
        } else if (validator != null) {
            validator.onItemFailed(item)
        }
    }

    /**
     * Only BR.item is accepted. Bit 0x40 is in every group mask, so the next pass re-reads and
     * re-registers everything from the new item.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.item == variableId) {
            item = variable as SettingsEditField?
            synchronized(this) { dirtyBits = dirtyBits or 0x40L }
            notifyPropertyChanged(BR.item)
            requestRebind()
            return true
        }
        return false
    }

    companion object {
        @JvmField
        val defaultFlag = 0
    }
}
