/*
 * Binds the car detail screen's views to a DashboardViewModel, redrawing only the parts whose
 * inputs changed and turning button clicks into view model events. Each observed view model
 * property gets a registration slot and a dirty bit in mDirtyFlags. Change callbacks set bits
 * under the object lock, and executeBindings takes and clears them, reads only the matching
 * properties and updates only the views they drive. The bits 0x80000 (new view model) and 0x100000
 * (invalidateAll) are part of every mask, so either one forces a full pass. Clicks reach runAction
 * by the number each ClickListener was built with.
 */
package app.databinding

import app.callbacks.DashboardViewModel
import com.prirotor.app.BR
import androidx.databinding.adapters.TextViewBindingAdapter
import app.messaging.setVisible
import androidx.lifecycle.LiveData
import android.text.SpannableString
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.R
import app.car2.ApiRequest
import androidx.databinding.ViewDataBinding.IncludedLayouts
import app.car2.CarDetailView
import androidx.databinding.ViewDataBinding
import app.callbacks.CarResponseCallback
import app.bottomsheet.ActionListener
import app.bottomsheet.ClickListener
import app.repository.RepositoryCall
import androidx.lifecycle.LifecycleOwner
import app.util.post as j

/**
 * The bindings array comes from mapBindings. Its slots are fixed by sIncludes and sViewsWithIds,
 * so the index cast at each position must stay in step with those tables and with the layout.
 */
class DetailBinding2 private constructor(view: View, bindings: Array<Any?>) : MainScreenBinding2(
    null,
    view,
    bindings[16] as MainScreenBinding?,
    bindings[6] as Button?,
    bindings[1] as ProgressBar?,
    bindings[14] as TextView?,
    bindings[13] as ConstraintLayout?,
    bindings[11] as ImageButton?,
    bindings[12] as ImageButton?,
    bindings[15] as ToggleBinding?,
    bindings[3] as FrameLayout?,
    bindings[4] as ConstraintLayout?,
    bindings[18] as FrameLayout?,
    bindings[10] as ImageButton?,
    bindings[23] as Placeholder?,
    bindings[8] as ImageButton?,
    bindings[0] as CoordinatorLayout?,
    bindings[5] as TextView?,
    bindings[2] as FloatingActionButton?,
    bindings[9] as ImageButton?,
    bindings[7] as ImageButton?
), ActionListener {

    /**
     * Builds a 24-slot bindings array from the inflated view, using the companion tables. Changing
     * the slot count here without changing IncludedLayouts(24) would put the casts above out of
     * line.
     */
    constructor(view: View) : this(view, ViewDataBinding.mapBindings(null, view, 24, sIncludes, sViewsWithIds))

    /**
     * Bit map: 0x1 to 0x40000 match registration slots 0 to 18. 0x80000 means a new view model and
     * 0x100000 means invalidateAll. 0x200000 and 0x400000 mean refreshing is false or true,
     * 0x800000 and 0x1000000 mean extraEnabled is false or true, and 0x2000000 and 0x4000000 mean
     * the detail is present or missing. The starting value of -1 is replaced by invalidateAll in
     * the second init block.
     */
    var mDirtyFlags: Long = -1

    /** The dirty bits under the name the screen uses. */
    var dirtyFlags: Long
        get() = mDirtyFlags
        set(value) {
            // Writing here does not take the lock or schedule a pass; a caller that sets bits must
            // also call requestRebind for them to take effect.
            mDirtyFlags = value
        }

    /** Schedules a bind pass (the screen asks for one after setting the view model). */
    public override fun requestRebind() = super.requestRebind()

    /**
     * Runs after the superclass has assigned the view fields. It links the two included bindings
     * to this one and clears each bound view's tag. setRootTag then stores this binding on the
     * root view.
     */
    init {
        setContainedBinding(bottomSheet)
        primaryButton.setTag(null)
        progressBar.setTag(null)
        subtitleText.setTag(null)
        bannerLayout.setTag(null)
        editButton.setTag(null)
        closeButton.setTag(null)
        setContainedBinding(loading)
        loadingContainer.setTag(null)
        contentLayout.setTag(null)
        secondaryButton.setTag(null)
        refreshButton.setTag(null)
        rootLayout.setTag(null)
        titleText.setTag(null)
        fab.setTag(null)
        detailButton.setTag(null)
        idButton.setTag(null)
        setRootTag(view)
    }

    /**
     * The numbers passed here are the cases of runAction: 1 fab, 2 primary, 3 id, 4 refresh, 5
     * detail, 6 secondary, 7 edit, 8 close. They are declared before the second init block, so
     * they already exist when invalidateAll schedules the pass that attaches them.
     */
    val callback5: ClickListener = ClickListener(this, 5)
    val callback6: ClickListener = ClickListener(this, 6)
    val callback2: ClickListener = ClickListener(this, 2)
    val callback1: ClickListener = ClickListener(this, 1)
    val callback7: ClickListener = ClickListener(this, 7)
    val callback3: ClickListener = ClickListener(this, 3)
    val callback8: ClickListener = ClickListener(this, 8)
    val callback4: ClickListener = ClickListener(this, 4)

    /**
     * Replaces the starting -1 with only the 0x100000 bit, invalidates both included bindings and
     * schedules the first pass.
     */
    init {
        invalidateAll()
    }

    /**
     * Each onChange method follows one pattern: only fieldId 0 counts. Any other id returns false
     * and marks nothing. Otherwise it ORs the slot's bit into mDirtyFlags under the lock, so a
     * change that lands during executeBindings is kept for the next pass. This one sets 0x1 for
     * primaryEnabled.
     */
    fun onChangeViewModelPrimaryEnabled(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x1L
            return true
        }
    }

    fun onChangeViewModelBannerVisible(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x8L
            return true
        }
    }

    fun onChangeViewModelSecondaryEnabled(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x4L
            return true
        }
    }

    fun onChangeViewModelOptionsVisible(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x1000L
            return true
        }
    }

    /**
     * 0x200 lies inside the refresh mask 0x1c0200. A busy change therefore makes the next pass
     * re-read refreshing before busy is looked at.
     */
    fun onChangeViewModelBusy(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x200L
            return true
        }
    }

    fun onChangeViewModelEditMode(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x4000L
            return true
        }
    }

    fun onChangeViewModelStatusText(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x400L
            return true
        }
    }

    fun onChangeViewModelContentHidden(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x100L
            return true
        }
    }

    /**
     * 0x8000 is in both the 0x188020 detail mask and the 0x188000 loading mask. A loading change
     * therefore also recomputes whether the detail is missing, and with it the empty state.
     */
    fun onChangeViewModelDetailLoading(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x8000L
            return true
        }
    }

    fun onChangeViewModelConnected(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x10000L
            return true
        }
    }

    fun onChangeViewModelSelectedPosition(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x2L
            return true
        }
    }

    fun onChangeViewModelStatusLevel(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x800L
            return true
        }
    }

    fun onChangeViewModelListItems(position: Int): Boolean {
        if (position != 0) {
            return false
        }
        synchronized(this@DetailBinding2) {
            mDirtyFlags = mDirtyFlags or 0x10L
            return true
        }
    }

    /**
     * Every case does nothing when no view model is set. A case that returns early has handled the
     * click. A case that falls through without returning, such as 3 with no detail, simply ends.
     */
    override fun runAction(position: Int) {
        when (position) {
            1 -> {
                val dashboardViewModel = viewModel
                if (dashboardViewModel != null) {
                    // Calls the imported j helper on fabClicked with null as the value.
                    dashboardViewModel.fabClicked.j(null)
                    return
                }
            }
            2 -> {
                val dashboardViewModel2 = viewModel
                if (dashboardViewModel2 != null) {
                    // With no detail loaded, the event carries null rather than being skipped.
                    val value = dashboardViewModel2.carDetail.value as CarDetailView?
                    dashboardViewModel2.primaryActionEvent.setValue(value?.primaryAction)
                    return
                }
            }
            3 -> {
                val dashboardViewModel3 = viewModel
                if (dashboardViewModel3 != null) {
                    val value2 = dashboardViewModel3.carDetail.value as CarDetailView?
                    if (value2 != null) {
                        val detailId = value2.id
                        val value3 = dashboardViewModel3.idSelected
                        value3.setValue(detailId)
                        return
                    }
                }
            }
            4 -> {
                val dashboardViewModel4 = viewModel
                if (dashboardViewModel4 != null) {
                    // Both refresh flags are raised before the request is made. This holds even
                    // when there is no current id, so refreshing reads true until some other code
                    // clears it.
                    dashboardViewModel4.refreshing.set(true)
                    dashboardViewModel4.refreshPending.set(true)
                    val value4 = dashboardViewModel4.currentId()
                    if (value4 != null) {
                        // currentId() is converted to Long because RepositoryCall takes the id as
                        // a Long.
                        val longValue = value4.toLong()
                        val callBack = CarResponseCallback(dashboardViewModel4, 2)
                        val repository = dashboardViewModel4.repository
                        val gson = repository.gson
                        val apiService = repository.apiService
                        // Builds a new ApiRequest from the repository's apiService and gson for
                        // each click. The result goes to a CarResponseCallback tied to this view
                        // model, built with the value 2.
                        ApiRequest(apiService, gson).execute(
                            request = RepositoryCall(repository, longValue, 11),
                            callback = callBack
                        )
                        return
                    }
                    // With no current id, no request is made and refreshResult is set to null
                    // instead.
                    val value5 = dashboardViewModel4.refreshResult
                    value5.set(null)
                    return
                }
            }
            5 -> {
                val dashboardViewModel5 = viewModel
                if (dashboardViewModel5 != null) {
                    val value6 = dashboardViewModel5.carDetail.value
                    dashboardViewModel5.detailOpened.setValue(value6)
                    return
                }
            }
            6 -> {
                val dashboardViewModel6 = viewModel
                if (dashboardViewModel6 != null) {
                    val value7 = dashboardViewModel6.carDetail.value as CarDetailView?
                    dashboardViewModel6.secondaryActionEvent.setValue(value7?.secondaryAction)
                    return
                }
            }
            7 -> {
                val dashboardViewModel7 = viewModel
                if (dashboardViewModel7 != null) {
                    val value8 = dashboardViewModel7.carDetail.value
                    dashboardViewModel7.detailEdited.setValue(value8)
                    return
                }
            }
            8 -> {
                val dashboardViewModel8 = viewModel
                if (dashboardViewModel8 != null) {
                    dashboardViewModel8.closeEvent.setValue(null)
                    return
                }
            }
        }
    }

    /**
     * Works in three stages. First it reads the dirty view model properties into locals and
     * registers for their changes. Then it works out derived values such as loadingVisible,
     * showExtra and showEmpty. Last it pushes values to views and to the bottom sheet only where
     * the matching mask is dirty, then runs the included bindings.
     */
    override fun executeBindings() {
        var dirtyFlags = 0L
        // The bits are copied and cleared under the lock, so a change that arrives mid-pass sets
        // fresh bits and leads to a further pass instead of being lost.
        synchronized(this@DetailBinding2) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val viewModel = this.viewModel
        var detailLoadingValue: Boolean? = null
        var title: CharSequence? = null
        var editMode = false
        var optionsVisible = false
        var detailsExpanded = false
        var statusLevel = 0
        var contentHidden = false
        var detailMissing = false
        var listItems: List<*>? = null
        var closeVisible = false
        var primaryEnabled = false
        var editVisible = false
        var contentVisible = false
        var statusText: String? = null
        var subtitle: CharSequence? = null
        var secondaryEnabled = false
        var refreshing = false
        var detail: CarDetailView? = null
        var hasSecondaryAction = false
        var extraEnabled = false
        var refreshVisible = false
        var hasTitle = false
        var selectedPosition = 0
        var bannerVisible = false
        var hasSubtitle = false
        var hasPrimaryAction = false
        var actionsEnabled = false
        var connected = false
        var detailLoadingLiveData: androidx.databinding.ObservableBoolean? = null
        var detailLoading = false

        // Only read the view model parts whose dirty bits are set
        if ((dirtyFlags and 0x1fff3fL) != 0L) {
            // Each property mask is its own bit plus 0x180000, so a new view model or an
            // invalidate re-reads everything and moves every registration to the current view
            // model.
            if ((dirtyFlags and 0x180001L) != 0L) {
                val primaryEnabledData = viewModel?.primaryEnabled
                updateLiveDataRegistration(0, primaryEnabledData)
                primaryEnabled = ViewDataBinding.safeUnbox(primaryEnabledData?.value as Boolean?)
            }
            if ((dirtyFlags and 0x180002L) != 0L) {
                val selectedPositionData = viewModel?.selectedPosition
                updateLiveDataRegistration(1, selectedPositionData)
                // A null view model or an unset value gives position 0.
                val integer = selectedPositionData?.value as Int?
                selectedPosition = integer ?: 0
            }
            if ((dirtyFlags and 0x180004L) != 0L) {
                val secondaryEnabledData = viewModel?.secondaryEnabled
                updateLiveDataRegistration(2, secondaryEnabledData)
                secondaryEnabled = ViewDataBinding.safeUnbox(secondaryEnabledData?.value as Boolean?)
            }
            if ((dirtyFlags and 0x180008L) != 0L) {
                val bannerVisibleField = viewModel?.bannerVisible
                updateRegistration(3, bannerVisibleField)
                bannerVisible = bannerVisibleField?.value ?: false
            }
            if ((dirtyFlags and 0x180010L) != 0L) {
                val listItemsData = viewModel?.listItems
                updateLiveDataRegistration(4, listItemsData)
                listItems = listItemsData?.value as List<*>?
            }
            // This mask also holds 0x8000 because showEmpty needs detailMissing whenever
            // detailLoading changes, not only when the detail changes.
            if ((dirtyFlags and 0x188020L) != 0L) {
                val carDetailData = viewModel?.carDetail
                updateLiveDataRegistration(5, carDetailData)
                detail = carDetailData?.value as CarDetailView?
                if ((dirtyFlags and 0x180020L) != 0L) {
                    var primaryAction: String? = null
                    var secondaryAction: String? = null
                    if (detail != null) {
                        extraEnabled = detail.extraEnabled
                        closeVisible = detail.closeVisible
                        subtitle = detail.subtitle
                        editVisible = detail.editVisible
                        primaryAction = detail.primaryAction
                        refreshVisible = detail.refreshVisible
                        secondaryAction = detail.secondaryAction
                        title = detail.title
                    }
                    // Records which way extraEnabled went for later steps. Example: with a null
                    // detail, extraEnabled stays false, 0x800000 is set, extraAvailable is not
                    // read and showExtra is false.
                    dirtyFlags = if (extraEnabled) {
                        dirtyFlags or 0x1000000L
                    } else {
                        dirtyFlags or 0x800000L
                    }
                    hasSubtitle = subtitle != null
                    hasPrimaryAction = primaryAction != null
                    hasSecondaryAction = secondaryAction != null
                    hasTitle = title != null
                }
                detailMissing = detail == null
                // 0x4000000 later makes the pass re-read detailLoading to decide the empty state.
                // 0x2000000 only marks the detail as present.
                dirtyFlags = if (detailMissing) {
                    dirtyFlags or 0x4000000L
                } else {
                    dirtyFlags or 0x2000000L
                }
            }
            if ((dirtyFlags and 0x180100L) != 0L) {
                val contentHiddenField = viewModel?.contentHidden
                updateRegistration(8, contentHiddenField)
                contentHidden = contentHiddenField?.value ?: false
                // contentVisible is always the opposite of contentHidden, and both are applied
                // together further down.
                contentVisible = !contentHidden
            }
            if ((dirtyFlags and 0x180400L) != 0L) {
                val statusTextField = viewModel?.statusText
                updateRegistration(10, statusTextField)
                statusText = statusTextField?.value as String?
            }
            if ((dirtyFlags and 0x180800L) != 0L) {
                val statusLevelField = viewModel?.statusLevel
                updateRegistration(11, statusLevelField)
                statusLevel = statusLevelField?.value ?: 0
            }
            if ((dirtyFlags and 0x181000L) != 0L) {
                val optionsVisibleField = viewModel?.optionsVisible
                updateRegistration(12, optionsVisibleField)
                optionsVisible = optionsVisibleField?.value ?: false
            }
            if ((dirtyFlags and 0x182000L) != 0L) {
                val detailsExpandedField = viewModel?.detailsExpanded
                updateRegistration(13, detailsExpandedField)
                detailsExpanded = detailsExpandedField?.value ?: false
            }
            if ((dirtyFlags and 0x184000L) != 0L) {
                val editModeField = viewModel?.editMode
                updateRegistration(14, editModeField)
                editMode = editModeField?.value ?: false
            }
            if ((dirtyFlags and 0x188000L) != 0L) {
                detailLoadingLiveData = viewModel?.detailLoading
                updateRegistration(15, detailLoadingLiveData)
                detailLoadingValue = detailLoadingLiveData?.get()
                // detailLoadingValue is kept so the missing-detail step below can fall back to it
                // when the view model gives no field.
                detailLoading = ViewDataBinding.safeUnbox(detailLoadingValue)
            }
            if ((dirtyFlags and 0x190000L) != 0L) {
                val connectedField = viewModel?.connected
                updateRegistration(16, connectedField)
                connected = connectedField?.value ?: false
            }
            if ((dirtyFlags and 0x1a0000L) != 0L) {
                val actionsEnabledField = viewModel?.actionsEnabled
                updateRegistration(17, actionsEnabledField)
                actionsEnabled = actionsEnabledField?.value ?: false
            }
            // Refreshing is re-read when refreshing or busy changes, because loadingVisible
            // depends on both of them.
            if ((dirtyFlags and 0x1c0200L) != 0L) {
                val refreshingField = viewModel?.refreshing
                updateRegistration(18, refreshingField)
                refreshing = refreshingField?.value ?: false
                // Example: refreshing true sets 0x400000, busy is never read and loadingVisible is
                // true. Refreshing false sets 0x200000, busy is read, and loadingVisible equals
                // busy.
                dirtyFlags = if (refreshing) {
                    dirtyFlags or 0x400000L
                } else {
                    dirtyFlags or 0x200000L
                }
            }
        }

        // The busy flag is only needed when the view model is not refreshing
        var busy = false
        // 0x200000 is set only by the refreshing step above. Busy is therefore registered and read
        // only in passes where refreshing was found false.
        if ((dirtyFlags and 0x200000L) != 0L) {
            val busyField = viewModel?.busy
            updateRegistration(9, busyField)
            busy = busyField?.value ?: false
        }
        var notLoading = false
        // This runs only when the detail was found missing. It re-reads detailLoading to get
        // notLoading, which is the only way showEmpty can become true.
        if ((dirtyFlags and 0x4000000L) != 0L) {
            if (viewModel != null) {
                detailLoadingLiveData = viewModel.detailLoading
            }
            updateRegistration(15, detailLoadingLiveData)
            detailLoading = ViewDataBinding.safeUnbox(
                if (detailLoadingLiveData != null) detailLoadingLiveData.get() else detailLoadingValue
            )
            notLoading = !detailLoading
        }
        var extraAvailable = false
        // extraAvailable is read only when extraEnabled was true and a detail exists, since
        // showExtra needs both.
        if ((dirtyFlags and 0x1000000L) != 0L && detail != null) {
            extraAvailable = detail.extraAvailable
        }
        val refreshFlags = dirtyFlags and 0x1c0200L
        // Outside a refresh-related pass, loadingVisible stays false but is not applied either,
        // because the later update checks the same refreshFlags.
        val loadingVisible = if (refreshFlags != 0L) refreshing || busy else false
        val detailFlags = dirtyFlags and 0x180020L
        val showExtra = if (detailFlags != 0L) extraEnabled && extraAvailable else false
        val emptyFlags = dirtyFlags and 0x188020L
        // Example: no detail and detailLoading false give showEmpty true. A detail that is still
        // loading, or any detail present, gives false, since notLoading stays false when the
        // detail exists.
        val showEmpty = if (emptyFlags != 0L) detailMissing && notLoading else false

        // Each optional view is shown only when its text or action exists. For example, a null
        // subtitle leaves subtitleText hidden, and a missing primaryAction hides primaryButton.
        if (detailFlags != 0L) {
            bottomSheet.setDetail(detail)
            primaryButton.setVisible(hasPrimaryAction)
            TextViewBindingAdapter.setText(subtitleText, subtitle)
            subtitleText.setVisible(hasSubtitle)
            editButton.setVisible(editVisible)
            closeButton.setVisible(closeVisible)
            secondaryButton.setVisible(hasSecondaryAction)
            refreshButton.setVisible(refreshVisible)
            TextViewBindingAdapter.setText(titleText, title)
            titleText.setVisible(hasTitle)
            detailButton.setVisible(showExtra)
        }
        // One-time setup after invalidateAll()
        if ((dirtyFlags and 0x100000L) != 0L) {
            bottomSheet.setDraggable(true)
            bottomSheet.bindStaticViews()
            primaryButton.setOnClickListener(callback2)
            progressBar.setVisible(false)
            editButton.setOnClickListener(callback7)
            closeButton.setOnClickListener(callback8)
            loading.setPinned(false)
            secondaryButton.setOnClickListener(callback6)
            refreshButton.setOnClickListener(callback4)
            fab.setOnClickListener(callback1)
            detailButton.setOnClickListener(callback5)
            idButton.setOnClickListener(callback3)
            idButton.setVisible(false)
        }
        if ((dirtyFlags and 0x180001L) != 0L) {
            bottomSheet.setPrimaryEnabled(primaryEnabled)
        }
        if ((dirtyFlags and 0x180004L) != 0L) {
            bottomSheet.setSecondaryEnabled(secondaryEnabled)
        }
        if ((dirtyFlags and 0x190000L) != 0L) {
            bottomSheet.setConnected(connected)
        }
        if (emptyFlags != 0L) {
            bottomSheet.setShowEmpty(showEmpty)
        }
        if ((dirtyFlags and 0x188000L) != 0L) {
            bottomSheet.setDetailLoading(detailLoading)
        }
        if ((dirtyFlags and 0x1a0000L) != 0L) {
            bottomSheet.setActionsEnabled(actionsEnabled)
        }
        if ((dirtyFlags and 0x184000L) != 0L) {
            bottomSheet.setEditMode(editMode)
        }
        if ((dirtyFlags and 0x181000L) != 0L) {
            bottomSheet.setOptionsVisible(optionsVisible)
        }
        // The included sheet gets the view model only when it is replaced or everything is
        // invalidated, not on each property change.
        if ((dirtyFlags and 0x180000L) != 0L) {
            bottomSheet.setViewModel(viewModel)
        }
        if ((dirtyFlags and 0x180800L) != 0L) {
            bottomSheet.setStatusLevel(statusLevel)
        }
        if ((dirtyFlags and 0x182000L) != 0L) {
            bottomSheet.setDetailsExpanded(detailsExpanded)
        }
        if ((dirtyFlags and 0x180100L) != 0L) {
            bottomSheet.setContentHidden(contentHidden)
            contentLayout.setVisible(contentVisible)
        }
        if ((dirtyFlags and 0x180400L) != 0L) {
            bottomSheet.setStatusText(statusText)
        }
        if ((dirtyFlags and 0x180010L) != 0L) {
            bottomSheet.setListItems(listItems)
        }
        if ((dirtyFlags and 0x180002L) != 0L) {
            bottomSheet.setSelectedPosition(selectedPosition)
        }
        if ((dirtyFlags and 0x180008L) != 0L) {
            bannerLayout.setVisible(bannerVisible)
        }
        // refreshFlags is the same mask that produced loadingVisible, so the value applied here
        // was computed in this pass.
        if (refreshFlags != 0L) {
            loading.setHighlighted(loadingVisible)
        }
        // The included bindings run after their inputs are set here, so they draw with this pass's
        // values in the same frame.
        executeBindingsOn(loading)
        executeBindingsOn(bottomSheet)
    }

    /**
     * Pending work counts if this binding has any dirty bit or either included binding has pending
     * work of its own.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        if (loading.hasPendingBindings()) return true
        return bottomSheet.hasPendingBindings()
    }

    /**
     * Overwrites rather than ORs, leaving 0x100000 alone. Every mask in executeBindings contains
     * 0x100000, so the next pass re-reads and reapplies everything.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x100000L
        }
        loading.invalidateAll()
        bottomSheet.invalidateAll()
        requestRebind()
    }

    /**
     * Maps a registration slot to the method that marks its bit. The slot numbers must match the
     * ids passed to updateRegistration and updateLiveDataRegistration in executeBindings. A true
     * result lets the base class schedule a rebind, and an unknown slot returns false.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return onChangeViewModelPrimaryEnabled(fieldId)
            1 -> return onChangeViewModelSelectedPosition(fieldId)
            2 -> return onChangeViewModelSecondaryEnabled(fieldId)
            3 -> return onChangeViewModelBannerVisible(fieldId)
            4 -> return onChangeViewModelListItems(fieldId)
            5 -> return onChangeViewModelCarDetail(fieldId)
            6 -> return onChangeLoading(fieldId)
            7 -> return onChangeBottomSheet(fieldId)
            8 -> return onChangeViewModelContentHidden(fieldId)
            9 -> return onChangeViewModelBusy(fieldId)
            10 -> return onChangeViewModelStatusText(fieldId)
            11 -> return onChangeViewModelStatusLevel(fieldId)
            12 -> return onChangeViewModelOptionsVisible(fieldId)
            13 -> return onChangeViewModelDetailsExpanded(fieldId)
            14 -> return onChangeViewModelEditMode(fieldId)
            15 -> return onChangeViewModelDetailLoading(fieldId)
            16 -> return onChangeViewModelConnected(fieldId)
            17 -> return onChangeViewModelActionsEnabled(fieldId)
            // Slot 18 is refreshing. It is handled inline with the same fieldId-0 rule and sets
            // 0x40000, a bit inside the refresh mask.
            18 -> {
                if (fieldId != 0) {
                    return false
                }
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x40000L
                    return true
                }
            }
        }
        return false
    }

    /**
     * The owner is passed to both included bindings as well, since LiveData-backed values in each
     * binding are observed only once a lifecycle owner is set.
     */
    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        loading.setLifecycleOwner(lifecycleOwner)
        bottomSheet.setLifecycleOwner(lifecycleOwner)
    }

    /**
     * Sets 0x80 for the included bottom sheet. No property is re-read for this bit, but the pass
     * still ends by running the included bindings.
     */
    fun onChangeBottomSheet(localFieldId: Int): Boolean {
        if (localFieldId != 0) return false
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x80L
        }
        return true
    }

    /**
     * Sets 0x40 for the included loading binding, with the same pass behaviour as 0x80.
     */
    fun onChangeLoading(localFieldId: Int): Boolean {
        if (localFieldId != 0) return false
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x40L
        }
        return true
    }

    fun onChangeViewModelActionsEnabled(localFieldId: Int): Boolean {
        if (localFieldId != 0) return false
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x20000L
        }
        return true
    }

    fun onChangeViewModelDetailsExpanded(localFieldId: Int): Boolean {
        if (localFieldId != 0) return false
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2000L
        }
        return true
    }

    fun onChangeViewModelCarDetail(localFieldId: Int): Boolean {
        if (localFieldId != 0) return false
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x20L
        }
        return true
    }


    /**
     * Only BR.viewModel is accepted; any other id returns false and changes nothing. A null view
     * model is allowed, and the pass then treats every property as its default. 0x80000 is set so
     * every mask re-reads from the new object.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (BR.viewModel == variableId) {
            viewModel = variable as DashboardViewModel?
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x80000L }
            notifyPropertyChanged(BR.viewModel)
            requestRebind()
            return true
        }
        return false
    }
    companion object {
        private val sIncludes: IncludedLayouts
        val sViewsWithIds: SparseIntArray

        init {
            // The size of 24 must equal the count passed to mapBindings in the secondary
            // constructor.
            sIncludes = IncludedLayouts(24)
            // The root layout at slot 0 includes bottom_sheet into slot 16, and the view at slot 3
            // includes loading into slot 15.
            sIncludes.setIncludes(
                0, arrayOf("bottom_sheet"), intArrayOf(16), intArrayOf(R.layout.bottom_sheet)
            )
            sIncludes.setIncludes(3, arrayOf("loading"), intArrayOf(15), intArrayOf(R.layout.loading))
            // Views with these ids are placed in slots 17 to 23 of the bindings array, in the
            // order listed.
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.lockButton, 17)
            sViewsWithIds.put(R.id.imageButton2, 18)
            sViewsWithIds.put(R.id.valetButton, 19)
            sViewsWithIds.put(R.id.immobiliseButton, 20)
            sViewsWithIds.put(R.id.horn, 21)
            sViewsWithIds.put(R.id.findVehicle, 22)
            sViewsWithIds.put(R.id.hazardlight, 23)
        }
    }
}
