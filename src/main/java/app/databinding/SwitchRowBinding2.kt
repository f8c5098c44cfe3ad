package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui2.ActionButton
import app.messaging.MiscUtils
import app.messaging.UiUtils

/**
 * Bits 0x1 to 0x4 mark slots 0 to 2 of n(), 0x8 a replaced toggleModel and 0x10 a full rebind.
 */
class SwitchRowBinding2 : SwitchItemBinding {
    @JvmField var checkListener: A0.e_2? = null
    @JvmField var dirtyBits: Long = 0

    constructor(bindingComponent: V.d_2?, root: View?,
                rootLayout: ConstraintLayout?, iconView: ImageView?, includedItemBinding: LoadingBinding?, labelText: TextView?, toggleSwitch: SwitchCompat?, descriptionText: TextView?
    ) : super(bindingComponent, root, rootLayout, iconView, includedItemBinding, labelText, toggleSwitch, descriptionText)

    /**
     * Also pending while the included loading binding has unbound changes.
     */
    override fun i(): Boolean {
        synchronized(this) {
            if (dirtyBits != 0L) {
                return true
            }
        }
        return if (includedLoading.i()) {
            true
        } else false
    }

    /**
     * A full rebind resets the included binding too, so both rebind together.
     */
    override fun k() {
        synchronized(this) {
            dirtyBits = 0x10
        }
        includedLoading.k()
        p()
    }

    override fun n(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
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

    /**
     * Forwards the lifecycle owner to the included binding as well.
     */
    override fun r(lifecycleOwner: androidx.lifecycle.u_2?) {
        super.r(lifecycleOwner)
        includedLoading.r(lifecycleOwner)
    }

    override fun setToggleModel(toggleModel: ActionButton?) {
        this.toggleModel = toggleModel
        synchronized(this) { dirtyBits = dirtyBits or 0x8 }
        d(9)
        p()
    }

    override fun e() {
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
            if (dirtyFlags and 0x1aL != 0L) {
                val obs = if (actionButton != null) actionButton.enabledState else null
                u(1, obs)
                // The switch's checked state follows enabledState.
                isLoaded = obs?.b ?: false
            }
            if (dirtyFlags and 0x1cL != 0L) {
                val obs = if (actionButton != null) actionButton.inCooldown else null
                u(2, obs)
                isEnabled = obs?.b ?: false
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
            UiUtils.setTintedDrawable(
                iconView,
                icon,
                tint
            )
            MiscUtils.setTextIfChanged(labelText, label)
            MiscUtils.setTextIfChanged(descriptionText, description)
        }
        if (dirtyFlags and 0x10L != 0L) {
            includedLoading.setLoading(false)
            // checkListener has no dirty bit, so a new listener takes effect only on the next full
            // rebind (0x10).
            val listener = checkListener
            if (listener == null) {
                toggleSwitch.setOnCheckedChangeListener(null)
            } else {
                toggleSwitch.setOnCheckedChangeListener(W.a_2(null, listener))
            }
        }
        // While inCooldown is true the switch is disabled and INVISIBLE, which keeps its layout
        // space.
        if (dirtyFlags and 0x1cL != 0L) {
            includedLoading.setLoadedState(isEnabled)
            toggleSwitch.isEnabled = isIdle
            toggleSwitch.visibility = if (!isIdle) View.INVISIBLE else View.VISIBLE
        }
        if (dirtyFlags and 0x1aL != 0L) {
            // Writing only on a difference keeps an unchanged enabledState from touching the
            // switch, which already has its checked-change listener installed.
            if (toggleSwitch.isChecked != isLoaded) {
                toggleSwitch.isChecked = isLoaded
            }
        }
        includedLoading.f()
    }

    companion object {
        @JvmField
        val sIncludes = X4.e_2(6)

        init {
            sIncludes.q(
                0,
                arrayOf("loading"),
                intArrayOf(5),
                intArrayOf(2131427403)
            )
        }
    }
}
