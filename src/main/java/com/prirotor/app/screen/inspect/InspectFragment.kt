/*
 * Hosts the inspection screen: a lazily built PhotoViewModel is seeded from navigation arguments
 * when the view is created, and then each of its events is wired to an observer tied to the view
 * lifecycle. Back and up presses never leave directly. Both open a confirm dialog whose message
 * depends on the busy state, and the two differ only in the ConfirmCallback argument, 1 for back
 * and 0 for up. Each resume locks the activity's drawer, and bindViewModel pushes the model into
 * the generated binding and forces an immediate refresh.
 */
package com.prirotor.app.screen.inspect

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.main.NavigationFragment
import app.databinding.DetailBinding
import bindings.DetailBindingImpl
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity
import common.OwnerProducer
import app.cars.ViewModelFactory
import core.BackPressHandler
import core.ScreenConfig
import handlers.ViewModelObserver
import inspection.ConfirmCallback
import app.inspect.InspectFragmentArgs
import app.inspect.InspectObserver
import inspection.InspectProducer
import app.inspect.InspectionSavedState
import app.inspect.PhotoObserver
import app.inspect.PhotoViewModel
import androidx.navigation.NavArgsLazy as ArgumentsLazy
import app.util.removeObserversOf
import app.inspect.mainActivity
import app.inspect.showConfirmDialog

/**
 * `InspectFragment` - Muayene ekranı.
 *
 * Geri ve yukarı işlemlerinde `showConfirmDialog` ile onay diyaloğu gösterir.
 */
class InspectFragment : NavigationFragment<PhotoViewModel, DetailBinding>(), BackPressHandler, ScreenConfig {
    /**
     * isBusyState is read at the moment of the press: when it is true the takeover text is used,
     * otherwise the inspection text; the confirm and cancel labels come from the same localization
     * lookup.
     */
    override fun handleBack(): Boolean {
        val activity = mainActivity()
        if (activity != null) {
            MainActivity.showConfirmDialog(
                activity,
                currentViewModel().localization.get(if (currentViewModel().isBusyState.value) R.string.leave_takeover_message else R.string.leave_inspection_message),
                null,
                currentViewModel().localization.get(R.string.leave_inspection),
                currentViewModel().localization.get(R.string.button_cancel),
                ConfirmCallback(this, 1),
                18
            )
        }
        // True is returned even when mainActivity() gave null and no dialog appeared, so the press
        // counts as handled either way.
        return true
    }

    /**
     * Shows the same dialog as handleBack; only the ConfirmCallback argument, 0 instead of 1,
     * tells the two paths apart.
     */
    override fun handleUp(): Boolean {
        val activity = mainActivity()
        if (activity != null) {
            MainActivity.showConfirmDialog(
                activity,
                currentViewModel().localization.get(if (currentViewModel().isBusyState.value) R.string.leave_takeover_message else R.string.leave_inspection_message),
                null,
                currentViewModel().localization.get(R.string.leave_inspection),
                currentViewModel().localization.get(R.string.button_cancel),
                ConfirmCallback(this, 0),
                18
            )
        }
        return true
    }

    /**
     * ViewModelFactory serves as the initializer, which runs on the first read of value and is
     * then cached; LazyThreadSafetyMode.NONE takes no lock, so that first read must not race
     * across threads.
     */
    @JvmField
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, InspectProducer(this, 1), OwnerProducer(this, 9), 5))
    override
    /**
     * One instance for the fragment's life; persistedState() hands back this same object.
     */
    val savedState = InspectionSavedState(null, false, null, null, null, null, null, null, null, false)
    override
    val layoutId: Int = R.layout.inspect_fragment
    override
    val iconId: Int = R.drawable.ic_car
    /**
     * NavArgsLazy builds InspectFragmentArgs from the producer's bundle on the first read of value
     * and keeps it.
     */
    @JvmField
    val navArgs = ArgumentsLazy(InspectFragmentArgs::class, InspectProducer(this, 0))

    override fun layoutRes(): Int = layoutId
    override fun iconRes(): Int = iconId
    override fun persistedState(): Parcelable = savedState

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the drawer is locked again whenever the screen comes back to
        // the foreground.
        mainActivity()?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = currentViewModel()
        // The busy flag and photo set id are seeded from the arguments before any event is wired,
        // so handleBack sees takeoverMode from the start.
        viewModel.isBusyState.set((navArgs.value as InspectFragmentArgs).takeoverMode)
        viewModel.photoSetIdLive.set((navArgs.value as InspectFragmentArgs).carId)
        // Each event is paired with viewLifecycleOwner and its own observer; the InspectObserver
        // instances differ only by their index, 0 through 6 each used once, while PhotoObserver
        // appears with two constructor shapes.
        viewModel.defectSelectEvent.removeObserversOf(viewLifecycleOwner, InspectObserver(this, 0))
        viewModel.defectRemoveEvent.removeObserversOf(viewLifecycleOwner, InspectObserver(this, 3))
        viewModel.snackbarEvent.removeObserversOf(viewLifecycleOwner, InspectObserver(this, 4))
        viewModel.dialogEvent.removeObserversOf(viewLifecycleOwner, PhotoObserver(viewModel, this))
        viewModel.navigateEvent.removeObserversOf(viewLifecycleOwner, PhotoObserver(this, viewModel, 1))
        viewModel.finishEvent.removeObserversOf(viewLifecycleOwner, ViewModelObserver(viewModel, 1))
        viewModel.defectEditEvent.removeObserversOf(viewLifecycleOwner, InspectObserver(this, 5))
        viewModel.defectDeleteEvent.removeObserversOf(viewLifecycleOwner, InspectObserver(this, 6))
        viewModel.retakeEvent.removeObserversOf(viewLifecycleOwner, PhotoObserver(this, viewModel, 2))
        viewModel.photoSetEvent.removeObserversOf(viewLifecycleOwner, InspectObserver(this, 1))
        viewModel.errorEvent.removeObserversOf(viewLifecycleOwner, InspectObserver(this, 2))
    }

    /**
     * Every accessor goes through this cast of the lazy value, so whichever call comes first
     * creates the model.
     */
    override fun currentViewModel(): PhotoViewModel = viewModelLazy.value as PhotoViewModel

    override val viewModel: PhotoViewModel
        get() = currentViewModel()

    // ViewModel binding'e atanır, değişiklik bildirilir ve bağlama yenilenir.
    override fun bindViewModel(viewBinding: DetailBinding, viewModel: PhotoViewModel) {
        // The cast to the generated implementation is needed to reach the viewModel setter and
        // dirtyFlags.
        val detailBindingImpl = viewBinding as DetailBindingImpl
        detailBindingImpl.viewModel = viewModel
        // The flag update happens under the binding's lock so that a concurrent change to
        // dirtyFlags is not lost; OR keeps the other pending bits and adds 32768 (1 shl 15).
        synchronized(detailBindingImpl) {
            detailBindingImpl.dirtyFlags = detailBindingImpl.dirtyFlags or 32768L
        }
        detailBindingImpl.notifyPropertyChanged(27)
        // Applies the pending bindings now rather than waiting for the next frame.
        detailBindingImpl.executePendingBindings()
    }
}
