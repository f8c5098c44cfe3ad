/*
 * Binds settings rows of two kinds, chosen once from the binding's type: InputFieldBinding rows
 * for SettingsEditField items and SwitchItemBinding rows for ActionButton items. Each bind gives
 * the item a weak reference to the row view. It also picks a background from the neighbouring rows
 * in the owner adapter's list, so runs of non-title rows look like one group. Input rows also move
 * a TextWatcherAdapter onto the field, so edits reach only the item currently shown.
 */
package app.ui.list

import androidx.databinding.ViewDataBinding
import app.R
import com.prirotor.app.BR
import app.databinding.InputFieldBinding
import app.databinding.SwitchItemBinding
import app.ui2.ActionButton
import app.ui2.SettingsEditField
import app.ui2.TextItem
import app.ui2.WeakViewItem
import com.prirotor.app.entity.settings.SettingsEditType
import java.lang.ref.WeakReference

/**
 * Only the two public constructors can call this one, so the binding is always an
 * InputFieldBinding or a SwitchItemBinding.
 */
class SettingViewHolder private constructor(private val owner: CarListAdapter, val binding : ViewDataBinding) :
        BindingViewHolder(binding) {

    constructor(adapter: CarListAdapter, binding : InputFieldBinding)
        : this(adapter, binding as ViewDataBinding)
    constructor(adapter: CarListAdapter, binding : SwitchItemBinding)
        : this(adapter, binding as ViewDataBinding)

    /**
     * 0 means an input row; given the constructors, 1 means a switch row.
     */
    private val kind : Int = when(binding) {
        is InputFieldBinding -> 0
        else -> 1
    }

    /**
     * The watcher attached at the last bind, kept so it can be detached when the holder is
     * rebound.
     */
    private var settingWatcher : TextWatcherAdapter? = null

    override fun bind(item : WeakViewItem, pos : Int) {

        when(kind) {
            0 -> (binding as InputFieldBinding).apply {
                // The old watcher is removed first so text typed later does not reach the item
                // this row showed before recycling, and so watchers do not pile up on the field.
                settingWatcher?.let { settingTitle.removeTextChangedListener(it) }
                settingWatcher = null
                // The as? cast gives null for other item types, so the row binds a null item
                // instead of throwing.
                setVariable(BR.item, item as? SettingsEditField)
                executePendingBindings()
                item.view = WeakReference(root)
                // a neighbour that is a section title (or the list edge) closes the group
                val onTop = if(pos != 0) {
                    (owner.items?.get(pos - 1)) is TextItem
                }
                else {
                    true
                }
                // With a null list the size is 0, so the test is false and onBottom is true; in
                // the other branches a null list makes get yield null, which is not a TextItem.
                val onBottom = if(pos < (owner.items?.size ?: 0)-1) {
                    (owner.items?.get(pos + 1)) is TextItem
                }
                else {
                    true
                }
                // Example with [TextItem, field, field, TextItem]: position 1 has onTop true and
                // onBottom false, so it gets the top drawable, and position 2 gets the bottom
                // drawable. A field alone between two titles gets the single drawable.
                val onItem = onTop && onBottom
                // An item that is not a SettingsEditField gives null here, which is not DROPDOWN,
                // so it still gets a watcher built with null. Dropdown fields get no watcher.
                if((item as? SettingsEditField)?.editType != SettingsEditType.DROPDOWN) {
                    val watcher = TextWatcherAdapter(item as? SettingsEditField)
                    settingWatcher = watcher
                    settingTitle.addTextChangedListener(watcher)
                }

                // The single case is tested first because onTop and onBottom are both true for it.
                // The first read of DIFF_LAZY.value starts its lazy lookup.
                rootLayout.background = CarListAdapter.DIFF_LAZY.value.getDrawable(if (onItem)
                    R.drawable.bg_input_item_single
                else if (onTop)
                    R.drawable.bg_input_item_top
                else if (onBottom)
                    R.drawable.bg_input_item_bottom
                else
                    R.drawable.bg_input_item_middle)
            }

            else -> (binding as SwitchItemBinding).apply {
                // Unlike the input branch, this cast throws if the item is not an ActionButton.
                this.setToggleModel(item as ActionButton)
                executePendingBindings()
                item.view = WeakReference(root)
                // This uses the same neighbour test as the input branch; only the group drawables
                // differ.
                val onTop = if(pos != 0) {
                    (owner.items?.get(pos - 1)) is TextItem
                }
                else {
                    true
                }
                val onBottom = if(pos < (owner.items?.size ?: 0)-1) {
                    (owner.items?.get(pos + 1)) is TextItem
                }
                else {
                    true
                }
                val onItem = onTop && onBottom


                rootLayout.background = CarListAdapter.DIFF_LAZY.value.getDrawable(if (onItem)
                    R.drawable.bg_group_item_single
                else if (onTop)
                    R.drawable.bg_group_item_top
                else if (onBottom)
                    R.drawable.bg_group_item_bottom
                else
                    R.drawable.bg_group_item_middle)
            }
        }
    }
}
