/*
 * Shows the start screen for a SettingsViewModel obtained through Koin's viewModel delegate and
 * binds nothing to its image layout. Its handlers forward pending NavDirections as plain
 * navigation and show errors as long toasts. On navigationEvents they navigate and also pop the
 * start screen inclusively.
 */
package com.prirotor.app.screen.init

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.prirotor.app.R
import app.databinding.ImageFrameBinding
import app.main.NavigationFragment
import models.EmptyModel
import app.settings.SettingsViewModel
import app.util.removeObserversOf
import org.koin.androidx.viewmodel.ext.android.viewModel

class InitFragment : NavigationFragment<SettingsViewModel, ImageFrameBinding>() {

    override val layoutId: Int
        get() = R.layout.init_fragment

    override val iconId: Int
        get() = 0

    /**
     * Koin supplies this view model, unlike the factory-built ones on the other screens.
     */
    override val viewModel by viewModel<SettingsViewModel>()

    override val savedState: EmptyModel = EmptyModel()


    override fun bindViewModel(viewBinding: ImageFrameBinding, viewModel: SettingsViewModel) = viewBinding.run {

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Plain navigation here leaves the start screen on the back stack, unlike
            // navigationEvents below.
            pendingEvents.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it as NavDirections) }

            errorEvents.removeObserversOf(viewLifecycleOwner) {
                // Values must be CharSequence or the cast throws.
                Toast.makeText(requireContext(), it as CharSequence, Toast.LENGTH_LONG).show()
            }

            // The start screen leaves the back stack when the ready user moves on.
            navigationEvents.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it as NavDirections, NavOptions.Builder().setPopUpTo(R.id.initFragment, true).build()) }
        }
    }

}
