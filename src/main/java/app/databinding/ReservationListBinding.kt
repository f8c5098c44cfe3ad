/*
 * Binds a ReservationViewModel to the reservations screen. The screen has a main and a secondary
 * recycler view, header, summary, footer and empty texts, an action button, a swipe-refresh layout
 * and an included loading binding. Each observed field or LiveData is registered under a local id
 * from 0 to 5, and onFieldChange turns a change on that id into a dirty bit. setVariable adds
 * 0x40, and invalidateAll adds 0x80, which also triggers one-time list and button setup.
 * executeBindings takes and clears the bits under the lock, recomputes only the groups whose masks
 * match, derives extra local bits for header and summary visibility, writes the views and then
 * runs the included binding. The action button starts a refresh request through the view model's
 * repository.
 */
package app.databinding

import com.prirotor.app.R
import app.reservation.ReservationViewModel
import com.prirotor.app.BR
import androidx.databinding.adapters.TextViewBindingAdapter
import app.messaging.setVisible
import app.messaging.setOnRefreshAction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.databinding.ViewDataBinding.IncludedLayouts
import androidx.databinding.ViewDataBinding
import android.util.SparseIntArray
import app.ui.RecyclerBindings
import app.car2.RequestRunner
import app.decoration.SpacingItemDecoration
import app.refresh.FragmentHolder
import app.repository.RefreshAction
import app.reservation.RefreshCallback
import app.ui.ClickHandler
import app.ui.ClickListener

class ReservationListBinding private constructor(root: android.view.View, bindings: Array<Any?>) : ListScreenBinding(null, root, bindings[5] as androidx.recyclerview.widget.RecyclerView, bindings[4] as android.widget.TextView, bindings[3] as android.widget.TextView, bindings[2] as androidx.constraintlayout.widget.ConstraintLayout, bindings[8] as android.widget.TextView, bindings[9] as android.widget.Button, bindings[10] as ToggleBinding, bindings[7] as androidx.recyclerview.widget.RecyclerView, bindings[6] as android.widget.TextView, bindings[1] as androidx.swiperefreshlayout.widget.SwipeRefreshLayout, bindings[0] as androidx.coordinatorlayout.widget.CoordinatorLayout), ClickHandler {
    /**
     * Sends action button clicks to onClick; it is attached during the one-time 0x80 setup.
     */
    @JvmField
    val clickListener: ClickListener
    
    /**
     * Cached refresh listener: created the first time it is needed, then pointed at the current
     * view model on each view-model or full pass.
     */
    @JvmField
    var holder: FragmentHolder? = null
    
    /**
     * Bits: 0x1 refreshing, 0x2 items, 0x4 included binding, 0x8 summary, 0x10 secondary items,
     * 0x20 loading, 0x40 new view model and 0x80 full refresh. Bits 0x100–0x800 exist only in
     * executeBindings' local copy.
     */
    @JvmField
    var dirtyFlags: Long = -1

    /**
     * Thirteen slots. The includes entry makes slot 10 the loading layout's binding, and indexMap
     * adds the toolbar container and the toolbar as slots 11 and 12.
     */
    constructor(root: android.view.View) : this(root, ViewDataBinding.mapBindings(null, root, 13, includes, indexMap))

    init {
        recyclerView.setTag(null)
        headerText.setTag(null)
        summaryText.setTag(null)
        toolbarLayout.setTag(null)
        emptyText.setTag(null)
        actionButton.setTag(null)
        // Registers this binding as the container of the included loading binding.
        val includedBinding = included
        if (includedBinding != null) {
            setContainedBinding(includedBinding)
        }
        secondRecyclerView.setTag(null)
        footerText.setTag(null)
        refreshLayout.setTag(null)
        coordinatorLayout.setTag(null)
        setRootTag(root)
        clickListener = ClickListener(this, 1)
        invalidateAll()
    }

    override fun onClick(sourceId: Int) {
        // Without a view model the click is ignored.
        val value = viewModel
        if (value != null) {
            // refreshing is the field registered under local id 0. Once its change is reported it
            // sets bit 0x1, and the next pass disables the action button and updates the included
            // layout.
            value.refreshing.set(true)
            val callback = RefreshCallback(value, 1)
            val repository = value.repository
            // Runs the refresh through a RequestRunner built from the repository's service and
            // dispatcher, with RefreshCallback passed as the callback.
            RequestRunner.execute(RequestRunner(repository.service, repository.dispatcher), null, null, RefreshAction(repository, 4), callback, 19)
        }
    }

    override fun executeBindings() {
        // Takes and clears the flags in one locked step, so changes that arrive during this pass
        // carry over to the next.
        var dirty = synchronized(this) {
            val flags = dirtyFlags
            dirtyFlags = 0L
            flags
        }
        val value = viewModel
        var summaryTextVisible = true
        var itemsData: LiveData<*>? = null
        var refreshing = false
        var actionEnabled = false
        var items: List<*>? = null
        var summary: CharSequence? = null
        var emptyTextVisible = false
        var refreshListener: FragmentHolder? = null
        var secondaryItems: List<*>? = null
        var hasSecondaryItems = false
        var itemsVisible = false
        var loading = false
        // 0xfb is every low bit except 0x4, so a change that touches only the included binding
        // skips all value reads.
        if ((dirty and 0xfbL) != 0L) {
            // Each group re-registers its observable under the local id that onFieldChange maps
            // back to the same bit. A view-model swap therefore moves the observers to the new
            // object's fields.
            if ((dirty and 0xc1L) != 0L) {
                val refreshingField = if (value != null) value.refreshing else null
                updateRegistration(0, refreshingField)
                refreshing = if (refreshingField != null) refreshingField.get() else false
                // The action button is disabled while a refresh is running.
                actionEnabled = !refreshing
            }
            if ((dirty and 0xc2L) != 0L) {
                itemsData = if (value != null) value.items else null
                updateLiveDataRegistration(1, itemsData)
                items = if (itemsData != null) itemsData.value as List<*>? else null
                // The main list counts as visible whenever it is non-null, even when it is empty.
                itemsVisible = items != null
            }
            if ((dirty and 0xc8L) != 0L) {
                val summaryField = if (value != null) value.summary else null
                updateRegistration(3, summaryField)
                summary = if (summaryField != null) summaryField.get() as CharSequence? else null
                // emptyText is shown only when a summary exists.
                emptyTextVisible = summary != null
            }
            // Without a view model the listener stays null, and the refresh layout receives no
            // action.
            if ((dirty and 0xc0L) != 0L && value != null) {
                var listener = holder
                if (listener == null) {
                    listener = FragmentHolder(12)
                    holder = listener
                }
                listener.viewModel = value
                refreshListener = listener
            }
            // 0xd2 includes the items bit, so the secondary group is recomputed whenever the main
            // list changes as well.
            val secondaryDirty = dirty and 0xd2L
            if (secondaryDirty != 0L) {
                val secondaryData = if (value != null) value.secondaryItems else null
                updateLiveDataRegistration(4, secondaryData)
                secondaryItems = if (secondaryData != null) secondaryData.value as List<*>? else null
                hasSecondaryItems = secondaryItems != null
                if (secondaryDirty != 0L) {
                    // Records which case applies: 2560 sets 0x200 and 0x800 when secondary items
                    // exist, and 1280 sets 0x400 and 0x100 when they do not.
                    dirty = dirty or if (hasSecondaryItems) 2560L else 1280L
                }
            }
            if ((dirty and 0xe0L) != 0L) {
                val loadingField = if (value != null) value.loading else null
                updateRegistration(5, loadingField)
                loading = if (loadingField != null) loadingField.get() else false
            }
        }
        var headerTextVisible: Boolean
        // Bits 0x200/0x400 are set above depending on whether secondary items exist
        if ((dirty and 0x600L) != 0L) {
            if (value != null) {
                // The main list is read again here because the items group above may not have run
                // in this pass.
                itemsData = value.items
            }
            updateLiveDataRegistration(1, itemsData)
            if (itemsData != null) {
                items = itemsData.value as List<*>?
            }
            // Example: with secondary items present and main items null, the header becomes
            // visible; with secondary items absent, it stays false.
            headerTextVisible = (dirty and 0x200L) != 0L && items == null
            if ((dirty and 0x400L) != 0L) {
                // itemsVisible follows the main list here only when secondary items are absent.
                itemsVisible = items != null
            }
        } else {
            headerTextVisible = false
        }
        val secondaryChanged = (dirty and 0xd2L) != 0L
        // With secondary items the summary keeps its initial true; without them the summary
        // follows itemsVisible and the header is forced hidden.
        if (secondaryChanged) {
            if (!hasSecondaryItems) {
                headerTextVisible = false
            }
            if (!hasSecondaryItems) {
                summaryTextVisible = itemsVisible
            }
        } else {
            headerTextVisible = false
            summaryTextVisible = false
        }
        if ((dirty and 0xc2L) != 0L) {
            recyclerView.setVisible(itemsVisible)
            RecyclerBindings.bindCompactRecyclerItems(recyclerView, items as List<Any>?)
        }
        // One-time setup on the first binding pass
        if ((dirty and 0x80L) != 0L) {
            val list = recyclerView
            // Both lists get the same divider: greyLine color, with the divider height and inset
            // dimensions rounded to whole pixels.
            val dividerColor = ViewDataBinding.getColorFromResource(list, R.color.greyLine)
            val dimension = recyclerView.resources.getDimension(R.dimen.divider_height)
            val dimension1 = recyclerView.resources.getDimension(R.dimen.margin_divider_inset)
            list.addItemDecoration(SpacingItemDecoration(dividerColor, Math.round(dimension), Math.round(dimension1), false), -1)
            actionButton.setOnClickListener(clickListener)
            included.setPinned(false)
            val secondList = secondRecyclerView
            val secondDividerColor = ViewDataBinding.getColorFromResource(secondList, R.color.greyLine)
            val dimension2 = secondRecyclerView.resources.getDimension(R.dimen.divider_height)
            val dimension3 = secondRecyclerView.resources.getDimension(R.dimen.margin_divider_inset)
            secondList.addItemDecoration(SpacingItemDecoration(secondDividerColor, Math.round(dimension2), Math.round(dimension3), false), -1)
        }
        if (secondaryChanged) {
            headerText.setVisible(headerTextVisible)
            summaryText.setVisible(summaryTextVisible)
        }
        if ((dirty and 0xc8L) != 0L) {
            TextViewBindingAdapter.setText(emptyText, summary)
            emptyText.setVisible(emptyTextVisible)
        }
        if ((dirty and 0xc1L) != 0L) {
            // Enabled exactly when not refreshing; the included layout is highlighted while
            // refreshing.
            actionButton.isEnabled = actionEnabled
            included.setHighlighted(refreshing)
        }
        if ((dirty and 0xd0L) != 0L) {
            // The second list and its footer text are shown only when secondary items are
            // non-null.
            secondRecyclerView.setVisible(hasSecondaryItems)
            RecyclerBindings.bindCompactRecyclerItems(secondRecyclerView, secondaryItems as List<Any>?)
            footerText.setVisible(hasSecondaryItems)
        }
        if ((dirty and 0xc0L) != 0L) {
            // Passes the cached listener, or null when no view model is bound.
            refreshLayout.setOnRefreshAction(refreshListener)
        }
        if ((dirty and 0xe0L) != 0L) {
            // The refresh spinner follows the view model's loading flag, not refreshing.
            refreshLayout.isRefreshing = loading
        }
        // Lets the included loading binding apply its own pending changes in the same pass.
        executeBindingsOn(included)
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            // Pending if either this binding or the included one still has dirty bits.
            if (dirtyFlags != 0L) return true
        }
        if (included.hasPendingBindings()) return true
        return false
    }

    override fun invalidateAll() {
        // 0x80 alone selects every value group, because each mask includes it, and it also selects
        // the one-time setup.
        synchronized(this) { dirtyFlags = 128L }
        // Also invalidates the included binding, so both rebind together.
        included.invalidateAll()
        requestRebind()
    }

    /**
     * Maps each registered local id to its dirty bit. Only fieldId 0, the whole-object change,
     * counts; changes to individual properties are ignored.
     */
    override fun onFieldChange(localFieldId: Int, source: Any?, fieldId: Int): Boolean = when (localFieldId) {
        0 -> onChangeRefreshing(fieldId)
        1 -> onChangeItems(fieldId)
        2 -> onChangeIncluded(fieldId)
        3 -> onChangeSummary(fieldId)
        4 -> onChangeSecondaryItems(fieldId)
        5 -> if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 32L }
            true
        } else {
            false
        }
        else -> false
    }

    override fun setLifecycleOwner(owner: LifecycleOwner?) {
        super.setLifecycleOwner(owner)
        // Keeps the included binding on the same lifecycle owner as this one, so its LiveData
        // updates follow the same lifecycle.
        included.setLifecycleOwner(owner)
    }

    fun onChangeIncluded(fieldId: Int): Boolean {
        if (fieldId != 0) return false
        synchronized(this) { dirtyFlags = dirtyFlags or 4L }
        return true
    }

    fun onChangeItems(fieldId: Int): Boolean {
        if (fieldId != 0) return false
        synchronized(this) { dirtyFlags = dirtyFlags or 2L }
        return true
    }

    fun onChangeSummary(fieldId: Int): Boolean {
        if (fieldId != 0) return false
        synchronized(this) { dirtyFlags = dirtyFlags or 8L }
        return true
    }

    fun onChangeRefreshing(fieldId: Int): Boolean {
        if (fieldId != 0) return false
        synchronized(this) { dirtyFlags = dirtyFlags or 1L }
        return true
    }

    fun onChangeSecondaryItems(fieldId: Int): Boolean {
        if (fieldId != 0) return false
        synchronized(this) { dirtyFlags = dirtyFlags or 16L }
        return true
    }

    /** Schedules the next binding pass (the screen calls it after setting the view model). */
    fun requestViewModelRebind() = requestRebind()

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.viewModel == variableId) {
            // Bit 0x40 selects every value group and the refresh listener, but not the one-time
            // setup.
            viewModel = variable as ReservationViewModel?
            synchronized(this) { dirtyFlags = dirtyFlags or 0x40L }
            notifyPropertyChanged(BR.viewModel)
            requestRebind()
            return true
        }
        return false
    }

    companion object {
        /**
         * The include named loading inside the view at slot 2 becomes binding slot 10 and is
         * inflated from R.layout.loading.
         */
        private val includes = IncludedLayouts(13).apply { setIncludes(2, arrayOf("loading"), intArrayOf(10), intArrayOf(R.layout.loading)) }
        /**
         * Views that have ids but no binding tag: the toolbar container maps to slot 11 and the
         * toolbar to slot 12.
         */
        @JvmField
        val indexMap = SparseIntArray().apply { put(R.id.reservations_toolbar_container, 11); put(R.id.reservations_toolbar, 12) }
    }
}
