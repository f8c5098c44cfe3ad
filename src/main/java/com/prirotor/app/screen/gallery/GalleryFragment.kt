/*
 * Hosts a pager screen whose view model is built lazily by ViewModelFactory. When the view is
 * created, the view model receives the gallery argument, and it emits NavDirections that the
 * fragment passes on to the navigation controller. The binding only exposes the view model as
 * pagerViewModel.
 */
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
import app.util.removeObserversOf
import androidx.navigation.NavDirections
import app.cars.ViewModelFactory
import app.cars.SwitchedLambda as OwnerProducer
import app.gallery.GalleryOwner

class GalleryFragment : NavigationFragment<GalleryViewModel, ViewPagerBinding>() {

    override val layoutId: Int
        get() = R.layout.gallery_fragment

    override val iconId: Int
        get() = 0

    /**
     * Made on first use by the screens' factory and Koin, with the state from screenArgs.
     */
    @JvmField
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, GalleryOwner(this), OwnerProducer(this, 5), 3))

    /**
     * Throws ClassCastException if the factory yields anything other than a GalleryViewModel.
     */
    override val viewModel: GalleryViewModel get() = viewModelLazy.value as GalleryViewModel

    override val savedState: GalleryWrapper = GalleryWrapper(null)

    /**
     * The arguments are read lazily, so gallery is resolved only when onViewCreated touches it.
     */
    private val sharedViewModel by navArgs<GalleryArgs>()

    override fun bindViewModel(viewBinding: ViewPagerBinding, viewModel: GalleryViewModel) = viewBinding.run {
        this.pagerViewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Copies the gallery argument into the view model on every view creation.
            stateHolder.value = sharedViewModel.gallery

            // Every value must be a NavDirections or the cast throws; the handler is scoped to
            // viewLifecycleOwner, so it stops with the view.
            store.removeObserversOf(viewLifecycleOwner) { findNavController().navigate(it as NavDirections) }
        }

    }

}
