package com.prirotor.app.screen.defects

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.prirotor.app.R
import app.databinding.ListScreenBinding2
import defects.DefectsFragmentArgs
import defects.DefectsUiState
import defects.DefectsViewModel
import app.main.NavigationFragment
import util.removeObserversOf

class DefectsFragment : NavigationFragment<DefectsViewModel, ListScreenBinding2>() {

    override val layoutId: Int
        get() = R.layout.car_defects

    override val viewModel by viewModels<DefectsViewModel>()

    override val savedState: DefectsUiState = DefectsUiState(null, null)

    /**
     * Despite its name, this holds the navigation arguments, not a shared view model.
     */
    private val sharedViewModel by navArgs<DefectsFragmentArgs>()

    override val iconId: Int
        get() = R.drawable.ic_warning

    override fun onResume() {
        super.onResume()
        // The drawer is locked again on every resume, not just when the fragment is first created.
        mainActivity?.lockDrawer()
    }

    override fun bindViewModel(viewBinding: ListScreenBinding2, viewModel: DefectsViewModel) = viewBinding.run {
        this.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Copies the carId navigation argument into the view model each time the view is
            // created. The defects shown then belong to the car chosen by the caller.
            carIdState.value = sharedViewModel.carId

            // Each handler is tied to viewLifecycleOwner, so it follows the view's lifetime rather
            // than the fragment's.
            defectSelectedEvent.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it) }

            editDefectEvent.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it) }

            newDefectLinkEvent.removeObserversOf(viewLifecycleOwner) {
                findNavController().navigate(it)
                // The list is reloaded right after navigating to the new-defect link.
                fetch()
            }

            errorEvent.removeObserversOf(viewLifecycleOwner) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }
        }
    }
}
