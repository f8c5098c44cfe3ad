/*
 * Runs a swipe-list help screen whose view model is built lazily by ViewModelFactory and bound as
 * listViewModel. Once the view exists, the view model's three events are handled: links go to the
 * host activity, errors become long toasts, and a close request leaves the screen through
 * navigateUp.
 */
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
import app.cars.SwitchedLambda
import app.cars.ViewModelFactory
import app.common.FragmentHolder
import com.prirotor.app.app.MainActivity
import app.main.NavigationFragment
import app.util.removeObserversOf

class HelpFragment : NavigationFragment<HelpViewModel, SwipeListBinding>() {

    override val layoutId: Int
        get() = R.layout.help_fragment

    override val iconId: Int
        get() = R.id.help_toolbar

    /**
     * This one is private. Because of LazyThreadSafetyMode.NONE, it must first be touched from a
     * single thread.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, FragmentHolder(this, 11), SwitchedLambda(this, 6), 4))

    override val viewModel: HelpViewModel
        get() = viewModelLazy.value as HelpViewModel

    override val savedState: MenuLinkList = MenuLinkList(null)

    override fun bindViewModel(viewBinding: SwipeListBinding, viewModel: HelpViewModel) = viewBinding.run {
        this.listViewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Every handler is tied to viewLifecycleOwner rather than to the fragment.
            // A tapped menu link opens in a custom tab straight away.
            menuLinks.removeObserversOf(viewLifecycleOwner) { (activity as? MainActivity)?.openCustomTab(it as String) }

            errorEvent.removeObserversOf(viewLifecycleOwner) {
                // requireContext throws IllegalStateException if the fragment is detached when the
                // error arrives.
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }

            closeEvent.removeObserversOf(viewLifecycleOwner) { findNavController().navigateUp() }
        }
    }
}
