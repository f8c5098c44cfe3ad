package com.prirotor.app.screen.reservations

import A5.FragmentHolder
import A5.ViewModelFactory
import C5.FragmentValueProducer
import L5.ReservationListGroup
import L5.ReservationViewModel
import U4.NavigationFragment
import V4.ReservationListBinding
import V4.ReservationListBindingImpl
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.prirotor.app.R
import app.util.removeObserversOf
import kotlin.LazyThreadSafetyMode

class ReservationsFragment :
    NavigationFragment<ReservationViewModel, ReservationListBinding>() {

    /**
     * NONE skips locking. Both reads of the view model here happen in fragment callbacks on the
     * main thread.
     */
    private val viewModelLazy: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactory(this, FragmentValueProducer(this, 5), FragmentHolder(this, 13), 8)
    )

    /**
     * Created once with two nulls and returned unchanged by saveState; nothing in this class fills
     * it in.
     */
    private val savedState = ReservationListGroup(null, null)

    override val layoutResId: Int
        get() = R.layout.reservation_list

    override val toolbarIconResId: Int
        get() = R.drawable.ic_reservation_s

    override fun createViewModel(): ReservationViewModel =
        viewModelLazy.value as ReservationViewModel

    override fun bindViewModel(binding: ReservationListBinding, viewModel: ReservationViewModel) {
        // Sets the view model variable on the generated binding and schedules a rebind
        val bindingImpl = binding as ReservationListBindingImpl
        bindingImpl.mVm = viewModel
        synchronized(bindingImpl) {
            // The flag is ORed under the binding's own lock so that a bit set by another thread at
            // the same time is not lost.
            bindingImpl.mDirtyFlags = bindingImpl.mDirtyFlags or 0x40L
        }
        bindingImpl.d(27)
        bindingImpl.p()
    }

    override fun saveState(): Parcelable = savedState


    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first. If mainActivity is null, nothing happens.
        mainActivity?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewModelLazy.value as ReservationViewModel).apply {
            // The observers are tied to viewLifecycleOwner, the view's lifecycle, rather than the
            // fragment's.
            carSelectionListener.removeObserversOf(viewLifecycleOwner) {
                showNumber(it)
                // The guard stops init from running again on later car selections.
                if (!mainViewModel.isInitialized) {
                    mainViewModel.init()
                }
            }
            loadingObserver.removeObserversOf(viewLifecycleOwner) {
                binding.refreshLayout.isRefreshing = it
            }
            errorObserver.removeObserversOf(viewLifecycleOwner) {
                // An empty error string produces no toast and no failureRefresh.
                if (it.isEmpty()) return@removeObserversOf
                showToast(it)
                failureRefresh()
            }
            emptyObserver.removeObserversOf(viewLifecycleOwner) {
                binding.recyclerView.showOrHideEmpty(it)
            }
        }
    }
}
