/*
 * Binds the trip settings sheet to a TalveVanViewModel. Three dropdowns get their items, counts
 * and sources, the code list's input layout gets its hint, the purpose input gets its text, and
 * the loading layout gets its pinned state. Nine observable fields of the model are registered
 * again on every bind, and a change to one sets the matching dirty bit so executeBindings redoes
 * only the parts it feeds. A new view model or a full invalidation redoes everything, and save and
 * cancel go through onClick to the model.
 */
package app.databinding

import com.prirotor.app.R
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.InverseBindingListener
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewDataBinding.IncludedLayouts
import androidx.lifecycle.LifecycleOwner
import app.listeners.ActionListener
import app.listeners.ClickListener
import app.messaging.setTextIfChanged
import app.messaging.setTextWatcher
import app.talvevan.TalveVanViewModel
import app.ui.RecyclerBindings
import com.google.android.material.textfield.TextInputLayout
import com.prirotor.app.BR

/**
 * Binding of trips_settings_dialog (the trip settings sheet) to TalveVanViewModel over 9 slots:
 * 0 root, 1 save, 2 code list dropdown, 3 its input layout, 4 cancel, 5 driver dropdown, 6 the
 * included loading layout, 7 purpose input, 8 trip type dropdown. The purpose text is bound both
 * ways.
 */
class DriverFilterBinding private constructor(root: View, bindings: Array<Any?>) : LoginFormBinding2(
    null, root,
    bindings[0] as ConstraintLayout,
    bindings[1] as Button,
    bindings[2] as AutoCompleteTextView,
    bindings[3] as TextInputLayout,
    bindings[4] as Button,
    bindings[5] as AutoCompleteTextView,
    bindings[6] as ToggleBinding,
    bindings[7] as EditText,
    bindings[8] as AutoCompleteTextView
), ActionListener {

    constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 9, sIncludes, null))

    /**
     * Dirty bits: 0x1 isLoading, 0x2 firstItems, 0x4 firstCount, 0x8 secondItems, 0x10 secondCount,
     * 0x20 thirdItems, 0x40 thirdCount, 0x80 title, 0x100 subtitle (one per registration slot 0 to
     * 8), 0x200 viewModel, 0x400 full invalidation.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * The ids 1 and 2 given here are the ones onClick switches on.
     */
    @JvmField
    val mSaveClickListener = ClickListener(this, 1)

    @JvmField
    val mCancelClickListener = ClickListener(this, 2)

    /** The inverse half of the purpose input's binding: each edit goes to viewModel.subtitle. */
    @JvmField
    val textInputAttrChanged = InverseBindingListener {
        // With no view model the edit is dropped. An edit written to subtitle comes back through
        // slot 8 and bit 0x100 to the input.
        viewModel?.subtitle?.set(textInput.text?.toString())
    }

    init {
        rootLayout.tag = null
        primaryButton.tag = null
        firstDropdown.tag = null
        firstInputLayout.tag = null
        secondaryButton.tag = null
        secondDropdown.tag = null
        setContainedBinding(loadingBinding)
        textInput.tag = null
        thirdDropdown.tag = null
        setRootTag(root)
        // This sets 0x400 so the first bind wires the listeners and applies every value.
        invalidateAll()
    }

    /** 1 save, 2 cancel; without a view model both do nothing. */
    override fun onClick(id: Int) {
        val model = viewModel ?: return
        when (id) {
            1 -> model.save()
            2 -> model.cancel()
        }
    }

    fun setViewModel(model: TalveVanViewModel?) {
        viewModel = model
        // 0x200 is part of the all mask, so a new model rebinds every dropdown, the hint and the
        // text at once.
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x200L }
        notifyPropertyChanged(BR.viewModel)
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.viewModel == variableId) {
            setViewModel(variable as TalveVanViewModel?)
            return true
        }
        return false
    }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        loadingBinding.setLifecycleOwner(lifecycleOwner)
    }

    override fun invalidateAll() {
        // The flags are assigned rather than or-ed, because a full pass covers any pending field
        // bits.
        synchronized(this) { mDirtyFlags = 0x400L }
        loadingBinding.invalidateAll()
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) { if (mDirtyFlags != 0L) return true }
        return loadingBinding.hasPendingBindings()
    }

    /** A whole-value change (fieldId 0) of registration slot n marks bit 1 shl n. */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // Changes of a sub-property and slots outside 0 to 8 are ignored and report no rebind.
        if (fieldId != 0 || localFieldId !in 0..8) return false
        synchronized(this) { mDirtyFlags = mDirtyFlags or (1L shl localFieldId) }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun executeBindings() {
        val flags: Long = synchronized(this) {
            val dirty = mDirtyFlags
            mDirtyFlags = 0L
            dirty
        }
        val model = viewModel
        val all = 0x600L
        val loading = model?.isLoading
        // Registrations run on every bind, whatever the flags, so the observed fields always
        // belong to the current model; a null model clears them.
        updateRegistration(0, loading)
        val firstItems = model?.firstItems
        updateRegistration(1, firstItems)
        val firstCount = model?.firstCount
        updateRegistration(2, firstCount)
        val secondItems = model?.secondItems
        updateRegistration(3, secondItems)
        val secondCount = model?.secondCount
        updateRegistration(4, secondCount)
        val thirdItems = model?.thirdItems
        updateRegistration(5, thirdItems)
        val thirdCount = model?.thirdCount
        updateRegistration(6, thirdCount)
        val title = model?.title
        updateRegistration(7, title)
        val subtitle = model?.subtitle
        updateRegistration(8, subtitle)

        // This is one-time wiring after invalidateAll; the listeners and the text watcher are not
        // reattached on partial binds.
        if (flags and 0x400L != 0L) {
            // The loading layout dims the form while it is shown.
            loadingBinding.setHighlighted(true)
            primaryButton.setOnClickListener(mSaveClickListener)
            secondaryButton.setOnClickListener(mCancelClickListener)
            textInput.setTextWatcher(textInputAttrChanged)
        }
        // all (0x600) combines the viewModel and full-invalidation bits, and each block below also
        // runs on its own field bits.
        if (flags and (all or 0x1L) != 0L) {
            loadingBinding.setPinned(loading?.get() == true)
        }
        // For example, when only firstCount changes, onFieldChange(2) sets 0x4, and only this
        // block matches 0x6, so just the first dropdown is rebound.
        if (flags and (all or 0x6L) != 0L) {
            RecyclerBindings.bindSpinnerItemsToTextView(firstDropdown, firstItems?.get() as ArrayList<Any>?, firstCount?.get(), model?.firstSource)
        }
        if (flags and (all or 0x18L) != 0L) {
            RecyclerBindings.bindSpinnerItemsToTextView(secondDropdown, secondItems?.get() as ArrayList<Any>?, secondCount?.get(), model?.secondSource)
        }
        if (flags and (all or 0x60L) != 0L) {
            // The third dropdown takes bindingListener, while the other two take their own source.
            RecyclerBindings.bindSpinnerItemsToTextView(thirdDropdown, thirdItems?.get() as ArrayList<Any>?, thirdCount?.get(), model?.bindingListener)
        }
        if (flags and (all or 0x80L) != 0L) {
            firstInputLayout.hint = title?.get()
        }
        if (flags and (all or 0x100L) != 0L) {
            textInput.setTextIfChanged(subtitle?.get())
        }
        // The loading binding's own pending work runs last, after setPinned and setHighlighted
        // have reached it.
        executeBindingsOn(loadingBinding)
    }

    companion object {
        private val sIncludes = IncludedLayouts(9).apply {
            // Index 0 is the root layout, and the loading layout lands in slot 6 of the nine.
            setIncludes(0, arrayOf("loading"), intArrayOf(6), intArrayOf(R.layout.loading))
        }
    }
}
