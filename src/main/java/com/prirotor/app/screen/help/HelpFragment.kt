package com.prirotor.app.screen.help

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.prirotor.app.R
import app.databinding.SwipeListBinding
import help.HelpViewModel
import help.MenuLinkList
import app.main.NavigationFragment
import util.removeObserversOf

class HelpFragment : NavigationFragment<HelpViewModel, SwipeListBinding>() {

    override val layoutId: Int
        get() = R.layout.help_list

    override val iconId: Int
        get() = R.drawable.ic_help

    override val viewModel: HelpViewModel by viewModels()

    override val savedState: MenuLinkList = MenuLinkList(null)

    override fun bindViewModel(viewBinding: SwipeListBinding, viewModel: HelpViewModel) = viewBinding.run {
        this.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Every handler is tied to viewLifecycleOwner rather than to the fragment.
            carSelectionEvent.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it) }

            // Menu links are emitted as navigation targets, and each emission navigates straight
            // away.
            menuLinks.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it) }

            errorEvent.removeObserversOf(viewLifecycleOwner) {
                // requireContext throws if the fragment is detached when the error arrives.
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }

            // Closing pops the back stack instead of navigating to a target.
            closeEvent.removeObserversOf(viewLifecycleOwner) { findNavController().navigateUp() }
        }
    }
}
