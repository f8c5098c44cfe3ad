/*
 * Shows the About screen as a navigation fragment. The view model is created lazily by a
 * ViewModelFactory and assigned to the layout binding. Once the view exists, the back event
 * triggers navigating up, and the summary, details and footer properties get handlers that do
 * nothing. The saved state is a fresh AboutSavedState, and saveState returns it.
 */
package com.prirotor.app.screen.about

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.about.AboutSavedState
import app.about.AboutViewModel
import databinding.AboutBinding as ContentHeaderBinding
import app.auth.DeferredSupplier
import app.cars.ViewModelFactory
import app.common.FragmentHolder
import app.main.NavigationFragment
import app.util.removeObserversOf
import com.prirotor.app.R

class AboutFragment : NavigationFragment<AboutViewModel, ContentHeaderBinding>() {
	/**
	 * LazyThreadSafetyMode.NONE skips locking, so the view model must first be read from one
	 * thread only; after that the factory's result is cached.
	 */
	private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, FragmentHolder(this, 10), DeferredSupplier(this, 1), 10))
	override val viewModel: AboutViewModel
		get() = provideViewModel()
	override val savedState = AboutSavedState()
	override val layoutId: Int = R.layout.about_fragment
	val titleId: Int = R.string.label_about
	override val iconId: Int = R.id.about_toolbar

	/**
	 * The lazy value's type is not AboutViewModel, so it is cast here; the cast throws
	 * ClassCastException if the factory returns another type.
	 */
	fun provideViewModel(): AboutViewModel {
		return viewModelLazy.value as AboutViewModel
	}

	fun saveState(): Parcelable {
		return savedState
	}

	override fun bindViewModel(binding: ContentHeaderBinding, viewModel: AboutViewModel) {
		binding.m = viewModel
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		with (viewModel) {
			// These handlers are tied to viewLifecycleOwner, so they belong to the view's lifetime
			// rather than the fragment's, which can outlive its view.
			backEvent.removeObserversOf(viewLifecycleOwner) {
				navController().navigateUp()
			}
			// The summary, details and footer handlers do nothing, so changes to these properties
			// have no effect in this fragment.
			summary.removeObserversOf(viewLifecycleOwner) {

			}
			details.removeObserversOf(viewLifecycleOwner) {

			}
			footer.removeObserversOf(viewLifecycleOwner) {

			}
		}

	}

	/** The view model's parameter (DeferredSupplier 1): the saved state, else [savedState]. */
	fun p(): Parcelable = screenArgs()
}
