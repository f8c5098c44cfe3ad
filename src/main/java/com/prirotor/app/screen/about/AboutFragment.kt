package com.prirotor.app.screen.about

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.about.AboutSavedState
import app.about.AboutViewModel
import app.databinding.ContentHeaderBinding
import app.main.NavigationFragment
import app.util.removeObserversOf
import com.prirotor.app.R

class AboutFragment : NavigationFragment<AboutViewModel, ContentHeaderBinding>() {
	private val viewModel by viewModel { viewModelFactory.get().createAboutViewModel() }
	/**
	 * One AboutSavedState per fragment instance; saveState hands back this same object each time.
	 */
	private val savedState = AboutSavedState()
	override val layoutId: Int = R.layout.fragment_about
	override val titleId: Int = R.string.label_about

	override fun provideViewModel(): AboutViewModel {
		return viewModel
	}

	override fun saveState(): Parcelable {
		return savedState
	}

	/**
	 * The view model is set on the binding so layout expressions can read it.
	 */
	override fun bind(binding: ContentHeaderBinding, viewModel: AboutViewModel) {
		binding.model = viewModel
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Each call is scoped to viewLifecycleOwner, which follows the view's lifetime rather than
		// the fragment's.
		with (viewModel) {
			selection.removeObserversOf(viewLifecycleOwner) {
			}
			summary.removeObserversOf(viewLifecycleOwner) {

			}
			details.removeObserversOf(viewLifecycleOwner) {

			}
			footer.removeObserversOf(viewLifecycleOwner) {

			}
		}

	}
}
