/*
 * Binds a toggle row to an ActionButton model; the row has an icon, a label, a description, a
 * switch and an included loading layout. setToggleModel and the registered observables OR bits
 * into dirtyBits. executeBindings takes those bits, reads enabledState and inCooldown, and drives
 * the switch's checked, enabled and visible state and the included layout's highlight. User check
 * changes are reported to checkListener, which the full-rebind pass installs. The included binding
 * is invalidated, given the lifecycle owner, and executed along with this one, so both stay in
 * step.
 */
package app.databinding

import com.prirotor.app.R
import com.prirotor.app.BR
import app.messaging.setTintedDrawable
import app.messaging.setTextIfChanged
import androidx.lifecycle.LifecycleOwner
import androidx.databinding.ViewDataBinding.IncludedLayouts
import androidx.databinding.DataBindingComponent
import android.view.View
import androidx.databinding.ViewDataBinding
import app.input.OnCheckChangeHandler
import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.CompoundButtonBindingAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui2.ActionButton

class SwitchRowBinding2 : SwitchItemBinding {
    @JvmField var checkListener: InverseBindingListener? = null
    /**
     * Bit 0x2 is slot 1 (enabledState) and 0x4 is slot 2 (inCooldown). 0x8 marks a new model and
     * 0x10 a full rebind; 0x1 belongs to slot 0.
     */
    @JvmField var dirtyBits: Long = 0

    constructor(bindingComponent: DataBindingComponent?, root: View,
                rootLayout: ConstraintLayout, iconView: ImageView, includedItemBinding: ToggleBinding, labelText: TextView, toggleSwitch: SwitchCompat, descriptionText: TextView
    ) : super(bindingComponent, root, rootLayout, iconView, includedItemBinding, labelText, toggleSwitch, descriptionText)

    /**
     * sIncludes lets mapBindings also collect the included loading layout, as a binding at index 5
     * among six entries.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, null))

    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : this(bindingComponent, root, bindings[0] as ConstraintLayout,
            bindings[2] as ImageView, bindings[5] as ToggleBinding, bindings[4] as TextView, bindings[1] as SwitchCompat, bindings[3] as TextView) {
        // The check handler is set before the dirty flags and before invalidateAll.
        checkListener = OnCheckChangeHandler(this, 14)
        dirtyBits = -1L
        rootLayout.setTag(null)
        iconView.setTag(null)
        setContainedBinding(includedLoading)
        labelText.setTag(null)
        toggleSwitch.setTag(null)
        descriptionText.setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    /**
     * Pending work in the included loading binding also counts, so the row is not treated as
     * settled while it is still dirty.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyBits != 0L) {
                return true
            }
        }
        return if (includedLoading.hasPendingBindings()) {
            true
        } else false
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Assigning 0x10 is enough, since 0x10 is in every mask executeBindings tests.
            dirtyBits = 0x10
        }
        includedLoading.invalidateAll()
        requestRebind()
    }

    /**
     * Slot n sets bit 1 shl n, and only fieldId 0 marks the row dirty.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return when (localFieldId) {
            0 -> onChangeLoadingState(fieldId)
            1 -> onChangeItemState(fieldId)
            2 -> onChangeItemEnabled(fieldId)
            else -> false
        }
    }

    fun onChangeLoadingState(fieldId: Int): Boolean {
        return if (fieldId == 0) {
            synchronized(this) { dirtyBits = dirtyBits or 0x1 }
            true
        } else {
            false
        }
    }

    fun onChangeItemState(fieldId: Int): Boolean {
        return if (fieldId == 0) {
            synchronized(this) { dirtyBits = dirtyBits or 0x2 }
            true
        } else {
            false
        }
    }

    private fun onChangeItemEnabled(fieldId: Int): Boolean {
        return if (fieldId == 0) {
            synchronized(this) { dirtyBits = dirtyBits or 0x4 }
            true
        } else {
            false
        }
    }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        // The included binding gets the same owner, so it observes with the same lifecycle as this
        // row.
        includedLoading.setLifecycleOwner(lifecycleOwner)
    }

    override fun setToggleModel(toggleModel: ActionButton?) {
        this.toggleModel = toggleModel
        // Bit 0x8 sits in the 0x1a, 0x1c and 0x18 masks, so a new model re-reads and re-registers
        // every model-derived value.
        synchronized(this) { dirtyBits = dirtyBits or 0x8 }
        notifyPropertyChanged(9)
        requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = dirtyBits
            dirtyBits = 0
        }
        val actionButton = toggleModel
        var isLoaded = false
        var isEnabled = false
        var isIdle = false
        var description: CharSequence? = null
        var tint: Int? = null
        var label: CharSequence? = null
        var icon: Int? = null
        if (dirtyFlags and 0x1eL != 0L) {
            // Example: only enabledState changes, so the bits are 0x2. Only the 0x1a group runs,
            // and only the switch's checked state is updated.
            if (dirtyFlags and 0x1aL != 0L) {
                val obs = if (actionButton != null) actionButton.enabledState else null
                updateRegistration(1, obs)
                isLoaded = obs?.get() ?: false
            }
            if (dirtyFlags and 0x1cL != 0L) {
                val obs = if (actionButton != null) actionButton.inCooldown else null
                updateRegistration(2, obs)
                isEnabled = obs?.get() ?: false
                // During cooldown the switch is disabled and INVISIBLE, so it keeps its layout
                // space, while the loading include is highlighted.
                isIdle = !isEnabled
            }
            if (dirtyFlags and 0x18L != 0L) {
                if (actionButton != null) {
                    description = actionButton.description
                    tint = actionButton.backgroundRes
                    label = actionButton.text
                    icon = actionButton.iconRes
                }
            }
        }
        if (dirtyFlags and 0x18L != 0L) {
            iconView.setTintedDrawable(icon,
                tint
            )
            labelText.setTextIfChanged(label)
            descriptionText.setTextIfChanged(description)
        }
        if (dirtyFlags and 0x10L != 0L) {
            // This runs only on a full rebind: the included layout is unpinned and the check
            // listener is installed once. A null listener clears any earlier one.
            includedLoading.setPinned(false)
            val listener = checkListener
            if (listener == null) {
                toggleSwitch.setOnCheckedChangeListener(null)
            } else {
                CompoundButtonBindingAdapter.setListeners(toggleSwitch, null, listener)
            }
        }
        if (dirtyFlags and 0x1cL != 0L) {
            includedLoading.setHighlighted(isEnabled)
            toggleSwitch.isEnabled = isIdle
            toggleSwitch.visibility = if (!isIdle) View.INVISIBLE else View.VISIBLE
        }
        if (dirtyFlags and 0x1aL != 0L) {
            // Writes only when the state differs, so a rebind with an unchanged state leaves the
            // switch alone.
            if (toggleSwitch.isChecked != isLoaded) {
                toggleSwitch.isChecked = isLoaded
            }
        }
        // The included binding runs last, after this pass has set its highlight and pin values.
        executeBindingsOn(includedLoading)
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.item == variableId) {
            setToggleModel(variable as ActionButton?)
            return true
        }
        return false
    }

    companion object {
        /**
         * Root index 0 holds one include tagged loading, stored at binding index 5 and inflated
         * from R.layout.loading. The table is static, so every instance shares it.
         */
        private val sIncludes = IncludedLayouts(6)

        init {
            sIncludes.setIncludes(
                0,
                arrayOf("loading"),
                intArrayOf(5),
                intArrayOf(R.layout.loading)
            )
        }
    }
}
