/*
 * Binds a CarListViewModel to a search screen: a query EditText, a RecyclerView of cars with a
 * divider decoration, a SwipeRefreshLayout, an empty-state TextView and an included ToggleBinding.
 * Observable fields and LiveData changes set bits in dirtyFlags through onFieldChange. setVariable
 * marks the whole view model as changed, and invalidateAll requests a full rebind, each followed
 * by requestRebind. executeBindings takes and clears the bits under the lock, reads only the model
 * values whose masks are hit, and adds derived bits above 0x7FF for visibility decisions. It then
 * updates only the views those masks cover and finishes with the included binding.
 */
package app.databinding

import com.prirotor.app.R
import com.prirotor.app.BR
import android.util.SparseIntArray
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewDataBinding.IncludedLayouts
import app.cars.CarListViewModel
import app.cars.ViewModelCallback
import app.callbacks.FragmentHolder
import app.decoration.SpacingItemDecoration
import app.drawable.AppUtils
import app.events.CarSelectionListener
import app.input.OnCheckChangeHandler
import app.listeners.EditorActionListener
import app.listeners.ScrollListener
import app.logging.AppLogger
import app.messaging.setOnRefreshAction
import app.messaging.setTextIfChanged
import app.messaging.setTextWatcher
import app.messaging.setVisible
import app.messaging.toggleKeyboard
import app.ui.list.CarListAdapter2 as CarListAdapter
import app.car2.CarView
import app.util.tintDrawable
import java.lang.ref.WeakReference

class CarListBinding2 : SearchBinding {

    /**
     * Accepts only the viewModel variable; any other id returns false so the caller knows it was
     * not handled. Bit 0x200 makes every mask that includes it re-read the new model on the next
     * pass.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.viewModel == variableId) {
            searchModel = variable as CarListViewModel?
            synchronized(this) { dirtyFlags = dirtyFlags or 0x200L }
            notifyPropertyChanged(BR.viewModel)
            requestRebind()
            return true
        }
        return false
    }

    companion object {
        /**
         * Sized for the twelve view slots that mapBindings fills.
         */
        private val includedLayouts = IncludedLayouts(12)
        @JvmField
        val viewIdMap = SparseIntArray()

        init {
            // Slot 5 (the FrameLayout) hosts the included "loading" layout, whose binding lands in
            // slot 6.
            includedLayouts.setIncludes(
                5,
                arrayOf("loading"),
                intArrayOf(6),
                intArrayOf(app.R.layout.loading)
            )
            // Views that carry no binding expression still get slots 7 to 11 so mapBindings can
            // locate them by id.
            viewIdMap.put(app.R.id.count_placeholder, 7)
            viewIdMap.put(app.R.id.iv_search_hint, 8)
            viewIdMap.put(app.R.id.iv_search_clear, 9)
            viewIdMap.put(app.R.id.divider, 10)
            viewIdMap.put(app.R.id.overlay_frame, 11)
        }
    }

    /**
     * Cached click holder, created lazily in executeBindings and re-pointed at the current view
     * model on each rebind instead of being replaced.
     */
    @JvmField
    var refreshListener: FragmentHolder? = null

    /**
     * Handed to setTextWatcher only on full-rebind passes (bit 0x400).
     */
    @JvmField
    var searchInputHandler: OnCheckChangeHandler? = null

    /**
     * Remembered so the previous listener can be removed before a new one is added, which keeps
     * listeners from piling up across rebinds.
     */
    private var scrollListener: ScrollListener? = null

    // Pending change bits, one per observed field; 0x400 requests a full rebind
    @JvmField
    var dirtyFlags: Long = 0

    constructor(component: DataBindingComponent?, root: View, searchInput: EditText, resultList: RecyclerView, includedItem: ToggleBinding,
                overlayFrame: FrameLayout, refreshLayout: SwipeRefreshLayout, emptyText: TextView)
            : super(component, root, searchInput, resultList, includedItem, overlayFrame, refreshLayout, emptyText)

    /**
     * Public entry point: mapBindings walks the inflated tree and returns the twelve-slot array
     * the private constructor casts from.
     */
    constructor(component: DataBindingComponent?, root: View) : this(component, root, ViewDataBinding.mapBindings(component, root, 12, includedLayouts, viewIdMap))

    /**
     * Slot order matters here: 0 is the CoordinatorLayout root, 1 the SwipeRefreshLayout, 2 the
     * EditText, 3 the RecyclerView, 4 the empty TextView, 5 the frame and 6 the included binding.
     */
    private constructor(component: DataBindingComponent?, root: View, bindings: Array<Any?>) : this(component, root, bindings[2] as EditText, bindings[3] as RecyclerView,
            bindings[6] as ToggleBinding, bindings[5] as FrameLayout, bindings[1] as SwipeRefreshLayout, bindings[4] as TextView) {
        // The text watcher is attached before invalidateAll, so it already exists when the first
        // pass runs.
        searchInputHandler = OnCheckChangeHandler(this, 13)
        // Set to all ones at first; invalidateAll below immediately replaces this with 0x400
        // alone.
        dirtyFlags = -1L
        // Clears the layout tags that mapBindings read, so these views are no longer treated as
        // unbound markup.
        searchInput.setTag(null)
        resultList.setTag(null)
        // Registers the included binding as a child so it is tracked alongside this one.
        setContainedBinding(includedItem)
        overlayFrame.setTag(null)
        refreshLayout.setTag(null)
        emptyText.setTag(null)
        (bindings[0] as CoordinatorLayout).setTag(null)
        // Links the root view back to this binding so it can be found from the view later.
        setRootTag(root)
        invalidateAll()
    }

    /**
     * Resets to only the full-rebind bit, which every mask in executeBindings includes, so one
     * pass refreshes every view. The included binding is invalidated too.
     */
    override fun invalidateAll() {
        synchronized(this) { dirtyFlags = 1024 }
        includedItem.invalidateAll()
        requestRebind()
    }

    /**
     * Reports pending work when this binding has unprocessed bits or when the included binding
     * still has its own.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) { if (dirtyFlags != 0L) return true }
        if (includedItem.hasPendingBindings()) return true
        return false
    }

    /**
     * Maps local observable ids 0 to 8 to bits 0x1 through 0x100. Only fieldId 0 (a whole-value
     * change) counts; other property ids return false, so no rebind is requested.
     */
    override fun onFieldChange(viewModel: Int, any: Any?, fieldId: Int): Boolean {
        when (viewModel) {
            0 -> return onChangeViewModelLoading(fieldId)
            1 -> return onChangeViewModelCars(fieldId)
            2 -> return onChangeViewModelCount(fieldId)
            3 -> return onChangeViewModelSearch(fieldId)
            4 -> return onChangeViewModelRefreshing(fieldId)
            5 -> return onChangeViewModelError(fieldId)
            6 -> return onChangeViewModelTitle(fieldId)
            7 -> return onChangeViewModelVisible(fieldId)
            8 -> if (fieldId == 0) {
                synchronized(this) { dirtyFlags = dirtyFlags or 0x100L }
                return true
            }
        }
        return false
    }

    fun onChangeViewModelLoading(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x1L }
            return true
        }
        return false
    }

    fun onChangeViewModelCars(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x2L }
            return true
        }
        return false
    }

    fun onChangeViewModelCount(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x4L }
            return true
        }
        return false
    }

    fun onChangeViewModelSearch(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x8L }
            return true
        }
        return false
    }

    fun onChangeViewModelRefreshing(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x10L }
            return true
        }
        return false
    }

    fun onChangeViewModelError(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x20L }
            return true
        }
        return false
    }

    fun onChangeViewModelTitle(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x40L }
            return true
        }
        return false
    }

    fun onChangeViewModelVisible(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { dirtyFlags = dirtyFlags or 0x80L }
            return true
        }
        return false
    }

    /**
     * Forwards the owner so LiveData inside the included layout is observed with the same
     * lifecycle.
     */
    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        includedItem.setLifecycleOwner(lifecycleOwner)
    }

    /**
     * Snapshots and zeroes the flags under the lock, so changes that arrive during the pass set
     * fresh bits for the next one instead of being lost.
     */
    override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        val viewModel: CarListViewModel? = searchModel
        var viewModelRefreshingGetValue = false
        var viewModelRefreshingGetNot = false
        var viewModelStatus: LiveData<*>? = null
        var viewModelCarsValueSize = 0
        var viewModelStatusValueNotNull = false
        var viewModelDataChanged: ViewModelCallback? = null
        var listenerTmpViewModel: FragmentHolder? = null
        var viewModelLoadingEventGetValue = false
        var viewModelRetryEvent: CarSelectionListener? = null
        var viewModelTitleGetValue: CharSequence? = null
        var viewModelVisibleGetValue = false
        var viewModelLoadingGetValue = false
        var viewModelLoadingGetNot = false
        var viewModelStatusValue: List<*>? = null
        // 0x7FB covers every source bit except 0x4, so model values are read only when something
        // relevant changed.
        if ((dirtyFlags and 0x7FBL) != 0L) {
            // 0x611 means refreshing-related change, new view model or full rebind; the result
            // picks derived bit 0x4000 (not refreshing) or 0x2000 (refreshing).
            if ((dirtyFlags and 0x611L) != 0L) {
                val viewModelRefreshing = viewModel?.refreshing
                updateRegistration(0, viewModelRefreshing)
                // A missing model or field counts as not refreshing.
                viewModelRefreshingGetValue = viewModelRefreshing?.get() ?: false
                viewModelRefreshingGetNot = !viewModelRefreshingGetValue
                if ((dirtyFlags and 0x611L) != 0L) {
                    if (!viewModelRefreshingGetValue) dirtyFlags = dirtyFlags or 0x4000L
                    else dirtyFlags = dirtyFlags or 0x2000L
                }
            }
            // Both LiveData are re-registered here so their observers follow a replaced view
            // model; a null list gives a size of 0.
            if ((dirtyFlags and 0x612L) != 0L) {
                val viewModelCars = viewModel?.carsLiveData
                viewModelStatus = viewModel?.statusLiveData
                updateLiveDataRegistration(1, viewModelCars)
                updateLiveDataRegistration(4, viewModelStatus)
                val viewModelCarsValue = viewModelCars?.value as List<*>?
                viewModelStatusValue = viewModelStatus?.value as List<*>?
                viewModelCarsValueSize = viewModelCarsValue?.size ?: 0
                // With the visibility mask 0x610 hit, a present status list adds 0x10000 and a
                // null one adds 0x8000.
                if ((dirtyFlags and 0x610L) != 0L) {
                    viewModelStatusValueNotNull = viewModelStatusValue != null
                    if ((dirtyFlags and 0x610L) != 0L) {
                        if (viewModelStatusValueNotNull) dirtyFlags = dirtyFlags or 0x10000L
                        else dirtyFlags = dirtyFlags or 0x8000L
                    }
                }
            }
            // Skipped when the model is null, so the holder and data-changed callback stay null
            // and the scroll listener below is simply removed.
            if ((dirtyFlags and 0x600L) != 0L && viewModel != null) {
                viewModelDataChanged = viewModel.onDataChanged
                listenerTmpViewModel = refreshListener
                if (listenerTmpViewModel == null) {
                    listenerTmpViewModel = FragmentHolder(9)
                    refreshListener = listenerTmpViewModel
                }
                listenerTmpViewModel.target = viewModel
            }
            if ((dirtyFlags and 0x608L) != 0L) {
                val viewModelLoadingEvent = viewModel?.loadingEvent
                updateLiveDataRegistration(3, viewModelLoadingEvent)
                // safeUnbox turns a null or unset value into false.
                viewModelLoadingEventGetValue = ViewDataBinding.safeUnbox(viewModelLoadingEvent?.value as Boolean?)
            }
            if ((dirtyFlags and 0x620L) != 0L) {
                viewModelRetryEvent = viewModel?.retryEvent
                updateLiveDataRegistration(5, viewModelRetryEvent)
            }
            if ((dirtyFlags and 0x640L) != 0L) {
                val viewModelSearchState = viewModel?.searchState
                updateRegistration(6, viewModelSearchState)
                viewModelTitleGetValue = viewModelSearchState?.get() as CharSequence?
            }
            if ((dirtyFlags and 0x680L) != 0L) {
                val viewModelFilterState = viewModel?.filterState
                updateRegistration(7, viewModelFilterState)
                viewModelVisibleGetValue = viewModelFilterState?.get() ?: false
            }
            // Bit 0x100 is the loading field, the only field change that drives this block without
            // a model or full rebind.
            if ((dirtyFlags and 0x700L) != 0L) {
                val viewModelLoading = viewModel?.loading
                updateRegistration(8, viewModelLoading)
                viewModelLoadingGetValue = viewModelLoading?.get() ?: false
                viewModelLoadingGetNot = !viewModelLoadingGetValue
            }
        }
        var viewModelStatusVisible = false
        var viewModelStatusValueNull = false
        var viewModelStatusValueIsEmpty = false
        // Either derived bit re-reads the status list so the empty and visible checks below see
        // its current value.
        if ((dirtyFlags and 0x14000L) != 0L) {
            if (viewModel != null) {
                viewModelStatus = viewModel.statusLiveData
            }
            updateLiveDataRegistration(4, viewModelStatus)
            if (viewModelStatus != null) {
                viewModelStatusValue = viewModelStatus.value as List<*>?
            }
            if ((dirtyFlags and 0x10000L) != 0L) {
                // Example: an empty list gives isEmpty true, so the list is hidden; a non-empty
                // one shows it.
                viewModelStatusValueIsEmpty = viewModelStatusValue?.isEmpty() ?: false
                viewModelStatusVisible = !viewModelStatusValueIsEmpty
            }
            // Only when not refreshing: a null list adds 0x1000 and a present list adds 0x800,
            // which decides how emptiness is worked out next.
            if ((dirtyFlags and 0x4000L) != 0L) {
                viewModelStatusValueNull = viewModelStatusValue == null
                if ((dirtyFlags and 0x4000L) != 0L) {
                    if (viewModelStatusValueNull) dirtyFlags = dirtyFlags or 0x1000L
                    else dirtyFlags = dirtyFlags or 0x800L
                }
            }
        }
        val resultListFlags = dirtyFlags and 0x610L
        // The list is shown only when its mask was hit and the status list exists; otherwise
        // visibility is forced false.
        if (resultListFlags == 0L || !viewModelStatusValueNotNull) {
            viewModelStatusVisible = false
        }
        if ((dirtyFlags and 0x800L) != 0L && viewModelStatusValue != null) {
            viewModelStatusValueIsEmpty = viewModelStatusValue.isEmpty()
        }
        // Outside the not-refreshing case emptiness is forced false. Example: not refreshing with
        // a null list gives empty true, so emptyText shows; while refreshing it stays hidden.
        if ((dirtyFlags and 0x4000L) != 0L) {
            if (viewModelStatusValueNull) {
                viewModelStatusValueIsEmpty = true
            }
        } else {
            viewModelStatusValueIsEmpty = false
        }
        // The empty text shows only while not refreshing and the list is missing or empty
        val emptyTextFlags = dirtyFlags and 0x611L
        // viewModelRefreshingGetNot is filled only under the same 0x611 mask, so it is never read
        // stale here.
        val emptyTextVisible = emptyTextFlags != 0L && viewModelRefreshingGetNot && viewModelStatusValueIsEmpty
        if ((dirtyFlags and 0x640L) != 0L) {
            searchInput.setTextIfChanged(viewModelTitleGetValue)
        }
        if ((dirtyFlags and 0x700L) != 0L) {
            // The query is locked while loading and the refresh spinner mirrors the same flag.
            searchInput.isEnabled = viewModelLoadingGetNot
            refreshLayout.isRefreshing = viewModelLoadingGetValue
        }
        if ((dirtyFlags and 0x608L) != 0L) {
            searchInput.toggleKeyboard(viewModelLoadingEventGetValue)
        }
        if ((dirtyFlags and 0x680L) != 0L) {
            searchInput.setVisible(viewModelVisibleGetValue)
        }
        // One-time setup that runs only on full rebinds: tinted search icon, text watcher, divider
        // and pinned state.
        if ((dirtyFlags and 0x400L) != 0L) {
            val searchIcon = AppUtils.getDrawable(searchInput.context, R.drawable.ic_search)
            // If the drawable cannot be loaded, no start icon is set.
            val tintedSearchIcon = if (searchIcon != null) {
                tintDrawable(searchIcon, searchInput.context, R.color.greyLight)
            } else {
                null
            }
            searchInput.setCompoundDrawablesWithIntrinsicBounds(tintedSearchIcon, null, null, null)
            searchInput.setTextWatcher(searchInputHandler)
            val dividerColor = ViewDataBinding.getColorFromResource(resultList, R.color.greyLine)
            val dividerHeight = resultList.resources.getDimension(R.dimen.divider_height)
            val dividerInset = resultList.resources.getDimension(R.dimen.margin_divider_inset)
            // Adds the divider only when no SpacingItemDecoration is present yet, so repeated full
            // rebinds do not stack dividers.
            if ((0 until resultList.itemDecorationCount).none { resultList.getItemDecorationAt(it) is SpacingItemDecoration }) {
                resultList.addItemDecoration(
                    SpacingItemDecoration(dividerColor, Math.round(dividerHeight), Math.round(dividerInset), false),
                    -1
                )
            }
            includedItem.setPinned(true)
        }
        if ((dirtyFlags and 0x620L) != 0L) {
            // The value is a constant true, so every pass under this mask attaches a fresh
            // EditorActionListener wrapping the current retry event.
            val editorActionEnabled: Boolean? = true
            if (editorActionEnabled == true) {
                searchInput.setOnEditorActionListener(EditorActionListener(viewModelRetryEvent))
            } else {
                searchInput.setOnEditorActionListener(null)
            }
        }
        if ((dirtyFlags and 0x600L) != 0L) {
            // The old listener is removed before the swap; a null onDataChanged leaves none
            // attached.
            scrollListener?.let { resultList.removeOnScrollListener(it) }
            scrollListener = viewModelDataChanged?.let { ScrollListener(it, 0) }
            scrollListener?.let { resultList.addOnScrollListener(it) }
            // Passes the cached holder, which is null when no view model is set.
            refreshLayout.setOnRefreshAction(listenerTmpViewModel)
        }
        if (resultListFlags != 0L) {
            resultList.setVisible(viewModelStatusVisible)
        }
        if ((dirtyFlags and 0x612L) != 0L) {
            // The log takes the status list size, which can be null, and the total from the cars
            // list.
            AppLogger.shared.debug(
                "bindCars data?.size: " + (viewModelStatusValue?.size).toString() +
                    ", totalCars: " + viewModelCarsValueSize
            )
            // Supplies a vertical LinearLayoutManager only if none was set elsewhere.
            if (resultList.layoutManager == null) {
                resultList.layoutManager = LinearLayoutManager(resultList.context)
            }
            // A new adapter gets its data before being attached, so it needs no change
            // notification; an existing one is updated in place and fully refreshed.
            if (resultList.adapter !is CarListAdapter) {
                val adapter = CarListAdapter()
                adapter.items = viewModelStatusValue as List<CarView>?
                adapter.totalCars = viewModelCarsValueSize
                // The callback reference starts empty.
                adapter.callbackRef = WeakReference(null)
                resultList.adapter = adapter
            } else {
                val adapter = resultList.adapter as? CarListAdapter
                if (adapter != null) {
                    adapter.items = viewModelStatusValue as List<CarView>?
                    adapter.totalCars = viewModelCarsValueSize
                    adapter.notifyDataSetChanged()
                }
            }
        }
        if ((dirtyFlags and 0x601L) != 0L) {
            // The included toggle is highlighted while refreshing.
            includedItem.setHighlighted(viewModelRefreshingGetValue)
        }
        if (emptyTextFlags != 0L) {
            emptyText.setVisible(emptyTextVisible)
        }
        // Runs the included binding's pending work last, after this binding's views are updated.
        executeBindingsOn(includedItem)
    }
}
