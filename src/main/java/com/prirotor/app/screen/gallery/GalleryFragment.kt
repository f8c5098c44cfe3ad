package com.prirotor.app.screen.gallery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.prirotor.app.R
import app.databinding.ViewPagerBinding
import gallery.GalleryArgs
import gallery.GalleryViewModel
import gallery.GalleryWrapper
import app.main.NavigationFragment
import util.removeObserversOf

class GalleryFragment : NavigationFragment<GalleryViewModel, ViewPagerBinding>() {

    override val layoutId: Int
        get() = R.layout.view_pager

    /**
     * 0 is not a valid Android resource id, so this screen supplies no drawable.
     */
    override val iconId: Int
        get() = 0

    override val viewModel by viewModels<GalleryViewModel>()

    override val savedState: GalleryWrapper = GalleryWrapper(null)

    /**
     * Holds the navigation arguments, not a view model, despite the name.
     */
    private val sharedViewModel by navArgs<GalleryArgs>()

    override fun bindViewModel(viewBinding: ViewPagerBinding, viewModel: GalleryViewModel) = viewBinding.run {
        this.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Copies the carId argument into the view model on every view creation.
            carIdState.value = sharedViewModel.carId

            // Each photos event is treated as a navigation target.
            photosEvent.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it) }
        }

    }

}
