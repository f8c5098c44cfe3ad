/*
 * Binds a PhotoViewModel to the inspection detail screen: it fills option, photo, detail and
 * summary lists, shows or enables the lock, unlock and action controls from car state, and turns
 * four button clicks into view-model calls. Each observable field and LiveData of the view model
 * owns one bit in mDirtyFlags. The onChange methods set that bit, and executeBindings snapshots
 * and clears the flags, re-reads only the dirty sources, re-registers them and pushes their values
 * to the views. Setting the view model or calling invalidateAll marks every source dirty, and only
 * a full rebind also attaches item decorations and click listeners. The two included loading
 * bindings are invalidated, given the lifecycle owner and executed together with this one.
 */
package app.databinding

import app.inspect.PhotoViewModel
import com.prirotor.app.BR
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.databinding.ViewDataBinding.IncludedLayouts
import androidx.databinding.ViewDataBinding
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirotor.app.R
import com.prirotor.app.entity.photo.PhotoView
import com.prirotor.app.entity.rest.InspectionBodyModel
import app.messaging.setVisible
import app.callback.ActionListener
import app.callback.ClickListener
import app.car2.CarCommand
import app.command.CommandCallback
import app.core.RequestRunner
import app.decoration.SpacingItemDecoration
import app.detail.DetailModel
import app.inspect.InspectionCallback
import app.profile.ProfileModel
import app.repository.InspectionSendCall
import app.ui.RecyclerBindings
import app.ui.list.OptionListAdapter
import app.ui.list.PhotoListAdapter
import app.ui.list.SummaryListAdapter
import app.summary.SummaryItem

/**
 * Built from the slots that ViewDataBinding.mapBindings filled. Each index passed to DetailBinding
 * picks the view stored in that slot, so the indices must agree with INCLUDED_LAYOUTS,
 * VIEWS_WITH_IDS and the layout. Slots 16 and 17 hold the two included loading bindings, cast to
 * ToggleBinding.
 */
class InspectionDetailBinding private constructor(
    view: View,
    bindings: Array<Any?>
) : DetailBinding(null, view, bindings[6] as RecyclerView, bindings[5] as TextView, bindings[1] as ConstraintLayout, bindings[3] as RecyclerView, bindings[2] as TextView, bindings[17] as ToggleBinding, bindings[14] as Button, bindings[12] as FrameLayout, bindings[8] as RecyclerView, bindings[7] as TextView, bindings[4] as Button, bindings[16] as ToggleBinding, bindings[11] as RecyclerView, bindings[10] as TextView, bindings[9] as TextView, bindings[15] as Button, bindings[13] as Button), ActionListener {
    // Each bit marks one observed field as changed; 0x10000 requests a full rebind.
    var mDirtyFlags: Long = -1L
    /** The flags under the name the fragment sets them by. */
    var dirtyFlags: Long
        get() = mDirtyFlags
        set(value) {
            mDirtyFlags = value
        }
    /**
     * Click handlers for the four buttons. Each is made with this binding and a number, and
     * handleClick branches on those same numbers: 1 is the action button, 2 unlock, 3 lock and 4
     * submit.
     */
    val mCallback3: ClickListener
    val mCallback4: ClickListener
    val mCallback1: ClickListener
    val mCallback2: ClickListener

    /**
     * Maps the inflated view tree into 21 slots, indices 0 to 20, which the primary constructor
     * then reads.
     */
    constructor(view: View) : this(view, ViewDataBinding.mapBindings(null, view, 21, INCLUDED_LAYOUTS, VIEWS_WITH_IDS))

    init {
        // Clearing the tags removes the markers data binding used to find these views while
        // mapping slots. The included loading bindings are registered as contained bindings of
        // this one instead.
        this.optionList.setTag(null)
        this.optionTitle.setTag(null)
        this.contentLayout.setTag(null)
        this.detailList.setTag(null)
        this.detailPlaceholder.setTag(null)
        this.setContainedBinding(sendLoading)
        this.lockButton.setTag(null)
        this.lockPanel.setTag(null)
        this.photoList.setTag(null)
        this.photoTitle.setTag(null)
        this.actionButton.setTag(null)
        this.setContainedBinding(actionLoading)
        this.summaryList.setTag(null)
        this.summaryTitle.setTag(null)
        this.messageText.setTag(null)
        this.submitButton.setTag(null)
        this.unlockButton.setTag(null)
        // Slot 0 is the root CoordinatorLayout, which is not passed to DetailBinding.
        val coordinatorLayout = bindings[0] as CoordinatorLayout
        coordinatorLayout.setTag(null)
        setRootTag(view)
        mCallback3 = ClickListener(
            this, 3
        )
        mCallback4 = ClickListener(
            this, 4
        )
        mCallback1 = ClickListener(
            this, 1
        )
        mCallback2 = ClickListener(
            this, 2
        )
        // Starts from a full rebind, so the first executeBindings reads every source and attaches
        // listeners and decorations. This overwrites the -1 initial value of mDirtyFlags.
        invalidateAll()
    }

    override fun executeBindings() {
        var dirtyFlags = 0L
        // Snapshot and clear under the lock. A change that arrives while the views are being
        // updated then sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0L
        }
        val viewModel = this.viewModel

        // These defaults stand when the view model is null or a source is not dirty. A value
        // reaches the views only under the same mask that read it, so an unread default is never
        // applied.
        var sending = false
        var submitText: CharSequence? = null
        var optionsVisible = false
        var submitEnabled = false
        var messageVisible = false
        var detailsVisible = false
        var exclusive = false
        var photosVisible = false
        var options: List<ProfileModel>? = null
        var detailsHidden = false
        var photos: List<DetailModel>? = null
        var buttonsClickable = false
        var details: List<*>? = null
        var message: CharSequence? = null
        var actionBusy = false
        var actionEnabled = false
        var summaryVisible = false
        var summary: List<SummaryItem>? = null

        // Mask 0x1ddff covers every bit except 0x200 and 0x2000, the included loading bindings,
        // whose changes need no view-model reads. Each inner mask is 0x18000 plus one source bit.
        // A source is therefore re-read when it changed, when the view model was replaced (0x8000)
        // or on a full rebind (0x10000).
        if ((dirtyFlags and 0x1ddffL) != 0L) {
            if ((dirtyFlags and 0x18001L) != 0L) {
                val submitTextState = viewModel?.submitText
                // updateRegistration moves the listener for slot 0 onto the current field. The
                // field of a new view model is then observed, and the old field no longer reaches
                // onFieldChange.
                updateRegistration(0, submitTextState)
                submitText = submitTextState?.get()
            }
            if ((dirtyFlags and 0x18002L) != 0L) {
                val photosHiddenState = viewModel?.photosHidden
                updateRegistration(1, photosHiddenState)
                // A null view model or field counts as not hidden: photosHidden null gives
                // photosVisible true, so photoList and photoTitle are shown.
                photosVisible = !(photosHiddenState?.get() ?: false)
            }
            if ((dirtyFlags and 0x18004L) != 0L) {
                val detailsLiveData = viewModel?.details
                // LiveData sources are observed through updateLiveDataRegistration, which relies
                // on the lifecycle owner passed in setLifecycleOwner.
                updateLiveDataRegistration(2, detailsLiveData)
                details = detailsLiveData?.value
            }
            if ((dirtyFlags and 0x18008L) != 0L) {
                val photosLiveData = viewModel?.photos
                updateLiveDataRegistration(3, photosLiveData)
                photos = photosLiveData?.value
            }
            if ((dirtyFlags and 0x18010L) != 0L) {
                val carLiveData = viewModel?.car
                updateLiveDataRegistration(4, carLiveData)
                val carDetailView = carLiveData?.value
                // safeUnbox turns a null Boolean into false, so a missing car value leaves the
                // buttons unclickable and not exclusive.
                buttonsClickable = ViewDataBinding.safeUnbox(carDetailView?.buttonsClickable)
                exclusive = ViewDataBinding.safeUnbox(carDetailView?.exclusive)
                dirtyFlags = dirtyFlags or (if (buttonsClickable) 0x40000L else 0x20000L)
            }
            if ((dirtyFlags and 0x18020L) != 0L) {
                val optionsHiddenState = viewModel?.optionsHidden
                updateRegistration(5, optionsHiddenState)
                optionsVisible = !(optionsHiddenState?.get() ?: false)
            }
            if ((dirtyFlags and 0x18040L) != 0L) {
                val detailsHiddenState = viewModel?.detailsHidden
                updateRegistration(6, detailsHiddenState)
                // detailsHidden is kept on its own because the placeholder shows in exactly the
                // opposite case to detailList.
                detailsHidden = detailsHiddenState?.get() ?: false
                detailsVisible = !detailsHidden
            }
            if ((dirtyFlags and 0x18080L) != 0L) {
                val actionBusyState = viewModel?.actionBusy
                updateRegistration(7, actionBusyState)
                actionBusy = actionBusyState?.get() ?: false
                // While an action is busy, the action button is disabled and its loading indicator
                // is highlighted.
                actionEnabled = !actionBusy
            }
            if ((dirtyFlags and 0x18100L) != 0L) {
                val messageState = viewModel?.message
                updateRegistration(8, messageState)
                message = messageState?.get()
                // Any non-null message, even an empty one, makes messageText visible.
                messageVisible = message != null
            }
            if ((dirtyFlags and 0x18400L) != 0L) {
                val submitEnabledState = viewModel?.submitEnabled
                updateRegistration(10, submitEnabledState)
                submitEnabled = submitEnabledState?.get() ?: false
            }
            if ((dirtyFlags and 0x18800L) != 0L) {
                val summaryLiveData = viewModel?.summary
                updateLiveDataRegistration(11, summaryLiveData)
                summary = summaryLiveData?.value
                // summaryList and summaryTitle are shown whenever the LiveData holds a list, even
                // an empty one. A null value hides them.
                summaryVisible = summary != null
            }
            if ((dirtyFlags and 0x19000L) != 0L) {
                val optionsLiveData = viewModel?.options
                updateLiveDataRegistration(12, optionsLiveData)
                options = optionsLiveData?.value
            }
            if ((dirtyFlags and 0x1c000L) != 0L) {
                val sendingState = viewModel?.sending
                updateRegistration(14, sendingState)
                sending = sendingState?.get() ?: false
            }
        }
        // lockEnabled needs both flags. With buttonsClickable true and exclusive false, the lock
        // buttons are hidden and disabled; with both true, they are visible and enabled. The false
        // default applies only when car is not dirty, and then it is never used.
        val carFlags = dirtyFlags and 0x18010L
        val lockEnabled = if (carFlags != 0L) buttonsClickable && exclusive else false
        if ((dirtyFlags and 0x18020L) != 0L) {
            this.optionList.setVisible(optionsVisible)
            this.optionTitle.setVisible(optionsVisible)
        }
        // The layout manager and adapter are created on the first pass. Later passes reuse the
        // adapter, replace its items and redraw the whole list. Options are handed over as a new
        // mutable copy, so a null LiveData value gives the adapter null items.
        if ((dirtyFlags and 0x19000L) != 0L) {
            val view = this.optionList
            if (view.layoutManager == null) {
                view.layoutManager = LinearLayoutManager(view.context)
            }
            if (view.adapter !is OptionListAdapter) {
                val adapter = OptionListAdapter()
                adapter.items = options?.toMutableList()
                view.adapter = adapter
            } else {
                val adapter = view.adapter as? OptionListAdapter
                if (adapter != null) {
                    adapter.items = options?.toMutableList()
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // Only a full rebind from invalidateAll runs this block. It adds a spacing decoration to
        // each of the four lists, wires the four click listeners and unpins both loading bindings.
        // Setting a new view model (0x8000) does not repeat it.
        if ((dirtyFlags and 0x10000L) != 0L) {
            this.optionList.addItemDecoration(
                SpacingItemDecoration(
                    ViewDataBinding.getColorFromResource(this.optionList, R.color.white),
                    Math.round(this.optionList.resources.getDimension(R.dimen.small_spacing)),
                    Math.round(this.optionList.resources.getDimension(R.dimen.spacing_tiny)),
                    false
                ), -1
            )
            this.detailList.addItemDecoration(
                SpacingItemDecoration(
                    ViewDataBinding.getColorFromResource(this.detailList, R.color.white),
                    Math.round(this.detailList.resources.getDimension(R.dimen.small_spacing)),
                    Math.round(this.detailList.resources.getDimension(R.dimen.spacing_tiny)),
                    false
                ), -1
            )
            this.sendLoading.setPinned(false)
            this.lockButton.setOnClickListener(this.mCallback3)
            this.photoList.addItemDecoration(
                SpacingItemDecoration(
                    ViewDataBinding.getColorFromResource(this.photoList, R.color.white),
                    Math.round(this.photoList.resources.getDimension(R.dimen.small_spacing)),
                    Math.round(this.photoList.resources.getDimension(R.dimen.spacing_tiny)),
                    false
                ), -1
            )
            this.actionButton.setOnClickListener(this.mCallback1)
            this.actionLoading.setPinned(false)
            this.summaryList.addItemDecoration(
                SpacingItemDecoration(
                    ViewDataBinding.getColorFromResource(this.summaryList, R.color.white),
                    Math.round(this.summaryList.resources.getDimension(R.dimen.small_spacing)),
                    Math.round(this.summaryList.resources.getDimension(R.dimen.spacing_tiny)),
                    false
                ), -1
            )
            this.submitButton.setOnClickListener(this.mCallback4)
            this.unlockButton.setOnClickListener(this.mCallback2)
        }
        if ((dirtyFlags and 0x18040L) != 0L) {
            this.detailList.setVisible(detailsVisible)
            this.detailPlaceholder.setVisible(detailsHidden)
        }
        if ((dirtyFlags and 0x18004L) != 0L) {
            // Detail items go through the shared RecyclerBindings helper rather than through an
            // adapter set up in this binding.
            RecyclerBindings.bindRecyclerItems(this.detailList, details as List<Any>?)
        }
        if ((dirtyFlags and 0x1c000L) != 0L) {
            // The send indicator is highlighted while the view model reports sending.
            this.sendLoading.setHighlighted(sending)
        }
        // The lock panel's enabled state follows buttonsClickable alone, while the lock and unlock
        // buttons also need exclusive. All three hide together when exclusive is false.
        if (carFlags != 0L) {
            this.lockButton.isEnabled = lockEnabled
            this.lockButton.setVisible(exclusive)
            this.lockPanel.isEnabled = buttonsClickable
            this.lockPanel.setVisible(exclusive)
            this.unlockButton.isEnabled = lockEnabled
            this.unlockButton.setVisible(exclusive)
        }
        if ((dirtyFlags and 0x18002L) != 0L) {
            this.photoList.setVisible(photosVisible)
            this.photoTitle.setVisible(photosVisible)
        }
        if ((dirtyFlags and 0x18008L) != 0L) {
            val view = this.photoList
            if (view.layoutManager == null) {
                view.layoutManager = LinearLayoutManager(view.context)
            }
            if (view.adapter !is PhotoListAdapter) {
                val adapter = PhotoListAdapter()
                // The photo and summary adapters receive the LiveData's list itself, unlike
                // options, which are copied.
                adapter.items = photos
                view.adapter = adapter
            } else {
                val adapter = view.adapter as? PhotoListAdapter
                if (adapter != null) {
                    adapter.items = photos
                    adapter.notifyDataSetChanged()
                }
            }
        }
        if ((dirtyFlags and 0x18080L) != 0L) {
            this.actionButton.isEnabled = actionEnabled
            this.actionLoading.setHighlighted(actionBusy)
        }
        if ((dirtyFlags and 0x18800L) != 0L) {
            this.summaryList.setVisible(summaryVisible)
            val view = this.summaryList
            if (view.layoutManager == null) {
                view.layoutManager = LinearLayoutManager(view.context)
            }
            if (view.adapter !is SummaryListAdapter) {
                val adapter = SummaryListAdapter()
                adapter.items = summary
                view.adapter = adapter
            } else {
                val adapter = view.adapter as? SummaryListAdapter
                if (adapter != null) {
                    adapter.items = summary
                    adapter.notifyDataSetChanged()
                }
            }
            this.summaryTitle.setVisible(summaryVisible)
        }
        if ((dirtyFlags and 0x18100L) != 0L) {
            // The message text and its visibility change together, so a cleared message also hides
            // the view.
            TextViewBindingAdapter.setText(this.messageText, message)
            this.messageText.setVisible(messageVisible)
        }
        if ((dirtyFlags and 0x18001L) != 0L) {
            TextViewBindingAdapter.setText(this.submitButton, submitText)
        }
        if ((dirtyFlags and 0x18400L) != 0L) {
            this.submitButton.isEnabled = submitEnabled
        }
        // The included loading bindings run their own pending changes last, after this binding has
        // pushed actionBusy and sending into them.
        executeBindingsOn(this.actionLoading)

        executeBindingsOn(this.sendLoading)
    }

    override fun hasPendingBindings(): Boolean {
        // Work is pending if this binding or either included loading binding has dirty flags. The
        // own flags are read under the same lock that guards the writes.
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        if (this.actionLoading.hasPendingBindings()) {
            return true
        }
        if (this.sendLoading.hasPendingBindings()) {
            return true
        }
        return false
    }

    /**
     * Marks a full rebind, passes it on to both included bindings, then schedules executeBindings.
     * Any bits already set are replaced by 0x10000, which still re-reads every source because
     * every read mask includes it.
     */
    override fun invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 65536L
        }
        this.actionLoading.invalidateAll()
        this.sendLoading.invalidateAll()
        requestRebind()
    }

    /**
     * Routes a change from registration slot index to its dirty bit. Only fieldId 0, the change of
     * the whole observable, is acted on. Other field ids and unknown slots return false, and data
     * binding then schedules no rebind. Slot 14 (sending) is handled inline with bit 0x4000.
     */
    override fun onFieldChange(index: Int, sender: Any?, fieldId: Int): Boolean {
        when (index) {
            0 -> return onChangeViewModelSubmitText(fieldId)
            1 -> return onChangeViewModelPhotosHidden(fieldId)
            2 -> return onChangeViewModelDetails(fieldId)
            3 -> return onChangeViewModelPhotos(fieldId)
            4 -> return onChangeViewModelCar(fieldId)
            5 -> return onChangeViewModelOptionsHidden(fieldId)
            6 -> return onChangeViewModelDetailsHidden(fieldId)
            7 -> return onChangeViewModelActionBusy(fieldId)
            8 -> return onChangeViewModelMessage(fieldId)
            9 -> return onChangeActionLoading(fieldId)
            10 -> return onChangeViewModelSubmitEnabled(fieldId)
            11 -> return onChangeViewModelSummary(fieldId)
            12 -> return onChangeViewModelOptions(fieldId)
            13 -> return onChangeSendLoading(fieldId)
            14 -> {
                if (fieldId == 0) {
                    synchronized(this) {
                        this.mDirtyFlags = this.mDirtyFlags or 0x4000L
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Each onChange method sets the bit 1 shl slot under the lock and returns true, so
     * executeBindings later re-reads only that source. For example, slot 10 sets 0x400 and slot 13
     * sets 0x2000.
     */
    fun onChangeViewModelSubmitText(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x1L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelPhotosHidden(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x2L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelDetails(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x4L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelPhotos(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x8L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelCar(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x10L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelOptionsHidden(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x20L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelDetailsHidden(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x40L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelActionBusy(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x80L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelMessage(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x100L
                return true
            }
        } else {
            return false
        }
    }

    /**
     * Bit 0x200 is outside the read mask in executeBindings, so a change here only triggers a
     * pass. The included binding then applies itself in executeBindingsOn.
     */
    fun onChangeActionLoading(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x200L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelSubmitEnabled(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x400L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelSummary(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x800L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeViewModelOptions(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x1000L
                return true
            }
        } else {
            return false
        }
    }

    fun onChangeSendLoading(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x2000L
                return true
            }
        } else {
            return false
        }
    }

    /**
     * Passes the owner to both included bindings as well, so their LiveData-driven views follow
     * the same lifecycle as this binding.
     */
    override fun setLifecycleOwner(owner: LifecycleOwner?) {
        super.setLifecycleOwner(owner)
        this.actionLoading.setLifecycleOwner(owner)
        this.sendLoading.setLifecycleOwner(owner)
    }

    /**
     * Branches on the number each ClickListener was built with. Every branch does nothing without
     * a view model, and branches 1 to 3 also do nothing without a car id.
     */
    override fun handleClick(position: Int) {
        when (position) {
            // Action button: marks the action busy, which disables the button on the next bind,
            // then fetches through the repository with InspectionCallback code 3.
            1 -> {
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val carId = viewModel.carId.get()
                    if (carId != null) {
                        viewModel.actionBusy.set(true)
                        val callback = InspectionCallback(viewModel, 3)
                        viewModel.repository.fetch(carId, callback)
                    }
                }
            }
            // Unlock and lock send a CarCommand with the same CommandCallback code 1 and differ
            // only in the command.
            2 -> {
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val command = CarCommand.UNLOCK
                    val carId = viewModel.carId.get()
                    if (carId != null) {
                        val callback = CommandCallback(viewModel, 1)
                        viewModel.carCommands.sendCommand(carId, command, callback)
                    }
                }
            }
            3 -> {
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val command = CarCommand.LOCK
                    val carId = viewModel.carId.get()
                    if (carId != null) {
                        val callback = CommandCallback(viewModel, 1)
                        viewModel.carCommands.sendCommand(carId, command, callback)
                    }
                }
            }
            // Submit. When no photo has failed, some are still pending and this is not the final
            // step, it only fires showPendingPhotos and stops. For example, statuses [UPLOADED,
            // PENDING] take that path on a non-final step but skip it on the final step.
            4 -> {
                val viewModel = this.viewModel ?: return
                val hasErrors = viewModel.anyPhotoIn(listOf(PhotoView.PhotoStatus.ERROR))
                val finalStep = viewModel.finalStep
                if (!hasErrors && viewModel.anyPhotoIn(listOf(PhotoView.PhotoStatus.PENDING)) && !finalStep.get()) {
                    viewModel.showPendingPhotos.setValue(null)
                    return
                }
                // Photos still need uploading: retry the failed ones before sending the inspection
                val uploadNeeded = if (finalStep.get()) {
                    viewModel.anyPhotoIn(listOf(PhotoView.PhotoStatus.UPLOADING))
                } else {
                    !viewModel.allPhotosIn(listOf(PhotoView.PhotoStatus.UPLOADED))
                }
                // On the final step, only photos still uploading block sending; before that, every
                // photo must be uploaded. A non-final [UPLOADED, ERROR] gives true: the ERROR
                // photo becomes TAKEN and uploadPhotos runs. A final [UPLOADED, PENDING] gives
                // false, so the inspection is sent.
                if (uploadNeeded) {
                    val photos = viewModel.photos.value
                    if (photos != null) {
                        // Failed photos are collected first and then reset to TAKEN, all before
                        // uploadPhotos is called.
                        val failed = ArrayList<DetailModel>()
                        for (photo in photos) {
                            if (photo.status.get() == PhotoView.PhotoStatus.ERROR) {
                                failed.add(photo)
                            }
                        }
                        for (photo in failed) {
                            photo.status.set(PhotoView.PhotoStatus.TAKEN)
                        }
                    }
                    viewModel.uploadPhotos()
                    return
                }
                // sending is set before the car id is read, which highlights the send indicator on
                // the next bind.
                viewModel.sending.set(true)
                val carId = viewModel.carId.get() ?: return
                val callback = InspectionCallback(viewModel, 4)
                val checkedIds = ArrayList<Long>()
                val options = viewModel.options.value
                if (options != null) {
                    // Only options with a non-null id and checked exactly true are sent, and a
                    // null checked counts as unchecked. For example, options (1, true), (2, null)
                    // and (null, true) give [1].
                    for (option in options) {
                        val id = option.id
                        if (id != null && option.checked == true) {
                            checkedIds.add(id)
                        }
                    }
                }
                // The request body pairs the view model's targetId with the checked option ids.
                val model = InspectionBodyModel(viewModel.targetId.get(), checkedIds)
                val isFinalStep = finalStep.get()
                val repository = viewModel.repository
                // Both steps run an InspectionSendCall through a new RequestRunner with request
                // code 19 and InspectionCallback code 4. Only the last InspectionSendCall argument
                // differs: 0 on the final step and 1 otherwise.
                if (isFinalStep) {
                    RequestRunner.execute(
                        RequestRunner(repository.api, repository.gson), null, null,
                        InspectionSendCall(repository, carId, model, 0), callback, 19
                    )
                    return
                }
                RequestRunner.execute(
                    RequestRunner(repository.api, repository.gson), null, null,
                    InspectionSendCall(repository, carId, model, 1), callback, 19
                )
            }
        }
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        // Accepts only BR.viewModel. Bit 0x8000 makes every source be re-read and re-registered
        // against the new view model without repeating the full-rebind setup. Other ids return
        // false, telling the caller the variable is not used here.
        if (BR.viewModel == variableId) {
            viewModel = variable as PhotoViewModel?
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x8000L }
            notifyPropertyChanged(BR.viewModel)
            requestRebind()
            return true
        }
        return false
    }

    companion object {
        private val INCLUDED_LAYOUTS: IncludedLayouts
        val VIEWS_WITH_IDS: SparseIntArray

        init {
            // The view in slot 1 includes two copies of the loading layout, bound into slots 16
            // and 17, which the constructor reads as the two ToggleBinding values.
            INCLUDED_LAYOUTS =
                IncludedLayouts(21).apply {
                    setIncludes(
                        1,
                        arrayOf("loading", "loading"),
                        intArrayOf(16, 17),
                        intArrayOf(R.layout.loading, R.layout.loading)
                    )
                }
            // These views have ids but no binding expressions. They take slots 18 to 20 but are
            // not passed to DetailBinding.
            val sparseIntArray = SparseIntArray().apply {
                put(R.id.link_button, 18)
                put(R.id.list_container, 19)
                put(R.id.empty_text, 20)
            }
            VIEWS_WITH_IDS = sparseIntArray
        }
    }
}
