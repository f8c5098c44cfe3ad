package app.databinding

import V.q
import X4.e_2
import android.util.SparseIntArray
import androidx.lifecycle.F_2
import androidx.lifecycle.u_2
import app.ui.RecyclerBindings
import app.car2.RequestRunner
import app.decoration.SpacingItemDecoration
import app.messaging.MiscUtils
import app.messaging.UiUtils
import app.refresh.FragmentHolder
import app.repository.RefreshAction
import app.reservation.RefreshCallback
import app.ui.ClickHandler
import app.ui.ClickListener

/**
 * List screen binding with two lists, an action button, swipe refresh and an included loading
 * layout.
 */
class ReservationListBinding private constructor(root: android.view.View, bindings: Array<Any?>) : ListScreenBinding(null, root, bindings[5] as androidx.recyclerview.widget.RecyclerView, bindings[4] as android.widget.TextView, bindings[3] as android.widget.TextView, bindings[2] as androidx.constraintlayout.widget.ConstraintLayout, bindings[8] as android.widget.TextView, bindings[9] as android.widget.Button, bindings[10] as LoadingBinding, bindings[7] as androidx.recyclerview.widget.RecyclerView, bindings[6] as android.widget.TextView, bindings[1] as androidx.swiperefreshlayout.widget.SwipeRefreshLayout, bindings[0] as androidx.coordinatorlayout.widget.CoordinatorLayout), ClickHandler {
    @JvmField
    val clickListener: ClickListener
    
    @JvmField
    var holder: FragmentHolder? = null
    
    @JvmField
    var dirtyFlags: Long = -1

    /**
     * Allocates 13 slots. includes puts the loading layout at slot 10, and indexMap puts two ids
     * at slots 11 and 12.
     */
    constructor(root: android.view.View) : this(root, q.m(root, 13, includes, indexMap))

    init {
        recyclerView.setTag(null)
        headerText.setTag(null)
        summaryText.setTag(null)
        toolbarLayout.setTag(null)
        emptyText.setTag(null)
        actionButton.setTag(null)
        val includedBinding = included
        if (includedBinding != null) {
            includedBinding.j = this
        }
        secondRecyclerView.setTag(null)
        footerText.setTag(null)
        refreshLayout.setTag(null)
        coordinatorLayout.setTag(null)
        s(root)
        clickListener = ClickListener(this, 1)
        k()
    }

    /**
     * The only source is actionButton. refreshing is set before the request, and e() disables the
     * button while it is true, which blocks a second tap until refreshing turns false.
     */
    override fun onClick(sourceId: Int) {
        val value = viewModel
        if (value != null) {
            value.refreshing.e(true)
            val callback = RefreshCallback(value, 1)
            val repository = value.repository
            RequestRunner.execute(RequestRunner(repository.dispatcher, repository.service), null, null, RefreshAction(repository, 4), callback, 19)
        }
    }

    override fun e() {
        // Swapped out under the lock so updates during binding land in the next pass.
        var dirty = synchronized(this) {
            val flags = dirtyFlags
            dirtyFlags = 0L
            flags
        }
        val value = viewModel
        var summaryTextVisible = true
        var itemsData: F_2<*>? = null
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
        // 0xfb is every bit through 0x80 except 4. A change in the included binding alone needs no
        // recomputation here.
        if ((dirty and 0xfbL) != 0L) {
            if ((dirty and 0xc1L) != 0L) {
                val refreshingField = if (value != null) value.refreshing else null
                // Local ids 0, 1, 3, 4 and 5 must match the cases in n(). There they become dirty
                // bits 1, 2, 8, 16 and 32.
                u(0, refreshingField)
                refreshing = if (refreshingField != null) refreshingField.b else false
                actionEnabled = !refreshing
            }
            if ((dirty and 0xc2L) != 0L) {
                itemsData = if (value != null) value.items else null
                t(1, itemsData)
                items = if (itemsData != null) itemsData.d() as List<*>? else null
                itemsVisible = items != null
            }
            if ((dirty and 0xc8L) != 0L) {
                val summaryField = if (value != null) value.summary else null
                u(3, summaryField)
                summary = if (summaryField != null) summaryField.b as CharSequence? else null
                emptyTextVisible = summary != null
            }
            // holder is created once and reused. Only its viewModel is swapped, so rebinding keeps
            // the same refresh listener object.
            if ((dirty and 0xc0L) != 0L && value != null) {
                var listener = holder
                if (listener == null) {
                    listener = FragmentHolder(12)
                    holder = listener
                }
                listener.viewModel = value
                refreshListener = listener
            }
            val secondaryDirty = dirty and 0xd2L
            if (secondaryDirty != 0L) {
                val secondaryData = if (value != null) value.secondaryItems else null
                t(4, secondaryData)
                secondaryItems = if (secondaryData != null) secondaryData.d() as List<*>? else null
                hasSecondaryItems = secondaryItems != null
                if (secondaryDirty != 0L) {
                    // Adds derived bits. With secondary items, 2560 sets 0x800|0x200; without
                    // them, 1280 sets 0x400|0x100. Only 0x200 and 0x400 are read below.
                    dirty = dirty or if (hasSecondaryItems) 2560L else 1280L
                }
            }
            if ((dirty and 0xe0L) != 0L) {
                val loadingField = if (value != null) value.loading else null
                u(5, loadingField)
                loading = if (loadingField != null) loadingField.b else false
            }
        }
        var headerTextVisible: Boolean
        // Bits 0x200/0x400 are set above depending on whether secondary items exist
        if ((dirty and 0x600L) != 0L) {
            if (value != null) {
                itemsData = value.items
            }
            t(1, itemsData)
            if (itemsData != null) {
                items = itemsData.d() as List<*>?
            }
            // The header shows only when secondary items exist and items is null.
            headerTextVisible = (dirty and 0x200L) != 0L && items == null
            if ((dirty and 0x400L) != 0L) {
                itemsVisible = items != null
            }
        } else {
            headerTextVisible = false
        }
        val secondaryChanged = (dirty and 0xd2L) != 0L
        if (secondaryChanged) {
            // Without secondary items the header is hidden, and the summary follows whether items
            // is non-null.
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
            UiUtils.setVisible(recyclerView, itemsVisible)
            RecyclerBindings.bindCompactRecyclerItems(recyclerView, items)
        }
        // One-time setup on the first binding pass
        if ((dirty and 0x80L) != 0L) {
            val list = recyclerView
            val dividerColor = q.h(2131034282, list)
            val dimension = recyclerView.resources.getDimension(2131099826)
            val dimension1 = recyclerView.resources.getDimension(2131100500)
            list.addItemDecoration(SpacingItemDecoration(dividerColor, Math.round(dimension), Math.round(dimension1), false), -1)
            actionButton.setOnClickListener(clickListener)
            included.setTransparent(false)
            val secondList = secondRecyclerView
            val secondDividerColor = q.h(2131034282, secondList)
            val dimension2 = secondRecyclerView.resources.getDimension(2131099826)
            val dimension3 = secondRecyclerView.resources.getDimension(2131100500)
            secondList.addItemDecoration(SpacingItemDecoration(secondDividerColor, Math.round(dimension2), Math.round(dimension3), false), -1)
        }
        if (secondaryChanged) {
            UiUtils.setVisible(headerText, headerTextVisible)
            UiUtils.setVisible(summaryText, summaryTextVisible)
        }
        if ((dirty and 0xc8L) != 0L) {
            MiscUtils.setText(emptyText, summary)
            UiUtils.setVisible(emptyText, emptyTextVisible)
        }
        if ((dirty and 0xc1L) != 0L) {
            actionButton.isEnabled = actionEnabled
            included.setLoading(refreshing)
        }
        if ((dirty and 0xd0L) != 0L) {
            UiUtils.setVisible(secondRecyclerView, hasSecondaryItems)
            RecyclerBindings.bindCompactRecyclerItems(secondRecyclerView, secondaryItems)
            UiUtils.setVisible(footerText, hasSecondaryItems)
        }
        if ((dirty and 0xc0L) != 0L) {
            UiUtils.setOnRefreshAction(refreshLayout, refreshListener)
        }
        if ((dirty and 0xe0L) != 0L) {
            refreshLayout.isRefreshing = loading
        }
        included.f()
    }

    /**
     * There is pending work if this binding or the included loading binding has dirty bits.
     */
    override fun i(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) return true
        }
        if (included.i()) return true
        return false
    }

    /**
     * Only 0x80 is set. Every mask checked in e() includes 0x80, so the next pass binds all values
     * and runs the one-time setup.
     */
    override fun k() {
        synchronized(this) { dirtyFlags = 128L }
        included.k()
        p()
    }

    /**
     * Only fieldId 0 marks a field dirty. Local id 2 is the included binding and maps to bit 4.
     */
    override fun n(localFieldId: Int, fieldId: Int, source: Any?): Boolean = when (localFieldId) {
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

    /**
     * The lifecycle owner is passed on so the included binding observes with the same owner.
     */
    override fun r(owner: u_2?) {
        super.r(owner)
        included.r(owner)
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

    companion object {
        @JvmField
        val includes = e_2(13).apply { q(2, arrayOf("loading"), intArrayOf(10), intArrayOf(2131427403)) }
        @JvmField
        val indexMap = SparseIntArray().apply { put(2131231457, 11); put(2131231456, 12) }
    }
}
