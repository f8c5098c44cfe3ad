/*
 * Shows the reservation list screen, supplying its layout and toolbar ids to NavigationFragment
 * and binding a lazily created ReservationViewModel into the generated binding. onViewCreated
 * connects the view model's streams to the view: loading drives the pull-to-refresh spinner, a
 * non-empty error shows a toast and ends refreshing, and the empty flag hides the list. A selected
 * car opens the dashboard, and row links go to ReservationLinksObserver or a custom tab.
 * bindViewModel and onViewCreated both reach the view model through viewModelLazy.
 */
package com.prirotor.app.screen.reservations

import A5.FragmentHolder
import A5.ViewModelFactory
import C5.FragmentValueProducer
import L5.ReservationListGroup
import L5.ReservationViewModel
import app.main.NavigationFragment
import app.databinding.ReservationListBinding
import app.databinding.ReservationListBinding as ReservationListBindingImpl
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.RecyclerView
import app.reservation.ReservationLinksObserver
import com.prirotor.app.app.MainActivity
import com.prirotor.app.R
import app.util.removeObserversOf
import kotlin.LazyThreadSafetyMode

class ReservationsFragment :
    NavigationFragment<ReservationViewModel, ReservationListBinding>() {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read must come from one thread;
     * fragment callbacks run on the main thread.
     */
    private val viewModelLazy: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactory(this, FragmentValueProducer(this, 5), FragmentHolder(this, 13), 8)
    )

    /**
     * saveState returns this same object, so its type must be Parcelable; both constructor values
     * start as null.
     */
    override val savedState = ReservationListGroup(null, null)

    override val layoutId: Int
        get() = R.layout.reservations_fragment

    override val iconId: Int
        get() = R.id.reservations_toolbar

    /**
     * This reads the same lazy as onViewCreated, so both use one instance; the cast throws if the
     * factory returns another type.
     */
    override val viewModel: ReservationViewModel
        get() = viewModelLazy.value as ReservationViewModel

    override fun bindViewModel(binding: ReservationListBinding, viewModel: ReservationViewModel) {
        // Sets the view model variable on the generated binding and schedules a rebind
        val bindingImpl = binding as ReservationListBindingImpl
        bindingImpl.viewModel = viewModel
        // The flag is OR-ed in under the binding's own lock, so bits already set, including by
        // other threads, are kept.
        synchronized(bindingImpl) {
            bindingImpl.dirtyFlags = bindingImpl.dirtyFlags or 0x40L
        }
        bindingImpl.notifyPropertyChanged(27)
        // The rebind is requested only after the variable, the flag and the change notification
        // are in place.
        bindingImpl.requestViewModelRebind()
    }

    fun saveState(): Parcelable = savedState


    override fun onResume() {
        super.onResume()
        // This runs on every resume; under any other activity mainActivity is null and the call is
        // skipped.
        mainActivity?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewModelLazy.value as ReservationViewModel).apply {
            carSelectionListener.removeObserversOf(viewLifecycleOwner) {
                openDashboard(it)
            }
            loadingObserver.removeObserversOf(viewLifecycleOwner) {
                binding.refreshLayout.isRefreshing = it
            }
            errorObserver.removeObserversOf(viewLifecycleOwner) {
                // An empty message is ignored, so there is no toast and the spinner keeps its
                // state.
                if (it.isEmpty()) return@removeObserversOf
                showToast(it)
                failureRefresh()
            }
            emptyObserver.removeObserversOf(viewLifecycleOwner) {
                binding.recyclerView.showOrHideEmpty(it)
            }
            // The observer gets both this fragment and the view model, which is the receiver of
            // this apply block.
            linksEvent.removeObserversOf(viewLifecycleOwner, ReservationLinksObserver(this@ReservationsFragment, this))
            // A row's menu: the reservation's own page.
            selectEvent.removeObserversOf(viewLifecycleOwner) { link ->
                if (link != null) mainActivity?.openCustomTab(link as String)
            }
        }
    }

    /** The screen's MainActivity, null under any other activity. */
    val mainActivity: MainActivity?
        @JvmName("mainActivityOrNull") get() = getMainActivity()

    /** The car picked through a reservation is now the active one: its dashboard opens. */
    fun openDashboard(carId: Any?) {
        // A null selection is ignored and nothing navigates.
        if (carId == null) return
        // popUpTo nav_graph with inclusive set to true clears the back stack, so Back from the
        // dashboard does not return to this list.
        navController().navigate(R.id.dashboardFragment, null, NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build())
    }

    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /** A failed load ends the pull to refresh. */
    fun failureRefresh() {
        binding.refreshLayout.isRefreshing = false
        // The view and the view model's refreshing flag are both reset so they agree.
        viewModel.refreshing.set(false)
    }

    /** The list is left out while there is nothing to show (the empty text shows instead). */
    private fun RecyclerView.showOrHideEmpty(empty: Boolean) {
        // GONE rather than INVISIBLE, so the hidden list takes no layout space.
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
