/*
 * Shows the defect list for one car. The view model is built lazily by ViewModelFactory. In
 * onViewCreated the car id is read from the navigation arguments, and then each of the view
 * model's four events gets a handler tied to the view lifecycle. Binding only passes the view
 * model to the layout, and onResume locks the host drawer every time the screen comes back.
 */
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
import app.util.removeObserversOf
import app.cars.ViewModelFactory
import app.cars.SwitchedLambda as OwnerProducer
import defects.DefectsMultiObserver
import defects.DefectsObserver
import defects.DefectsOwner
import defects.mainActivity

class DefectsFragment : NavigationFragment<DefectsViewModel, ListScreenBinding2>() {

    override val layoutId: Int
        get() = R.layout.defects_fragment

    /**
     * Made on first use by the screens' factory and Koin, with the state from screenArgs.
     */
    @JvmField
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactory(this, DefectsOwner(this), OwnerProducer(this, 4), 2))

    /**
     * The cast throws ClassCastException if the factory returns anything other than a
     * DefectsViewModel.
     */
    override val viewModel: DefectsViewModel get() = viewModelLazy.value as DefectsViewModel

    override val savedState: DefectsUiState = DefectsUiState(null, null)

    /**
     * The delegate reads the fragment's arguments on first access, so carId is only resolved
     * inside onViewCreated.
     */
    private val sharedViewModel by navArgs<DefectsFragmentArgs>()

    override val iconId: Int
        get() = R.drawable.ic_warning

    override fun onResume() {
        super.onResume()
        // Skipped when mainActivity is null.
        mainActivity?.lockDrawer()
    }

    override fun bindViewModel(viewBinding: ListScreenBinding2, viewModel: DefectsViewModel) = viewBinding.run {
        this.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // This is set before the handlers below, so the car id from the arguments is pushed
            // again each time the view is recreated.
            carIdState.value = sharedViewModel.carId

            // These two observers are built once per view creation and differ only in their
            // integer argument.
            defectSelectedEvent.removeObserversOf(viewLifecycleOwner, DefectsObserver(this@DefectsFragment, 0))

            editDefectEvent.removeObserversOf(viewLifecycleOwner, DefectsObserver(this@DefectsFragment, 1))

            // Unlike the two above, this handler builds a new DefectsMultiObserver for every value
            // and then calls refresh().
            newDefectLinkEvent.removeObserversOf(viewLifecycleOwner) {
                DefectsMultiObserver(0, this@DefectsFragment, this).onChanged(it)
                refresh()
            }

            errorEvent.removeObserversOf(viewLifecycleOwner) {
                DefectsObserver(this@DefectsFragment, 2).onChanged(it)
            }
        }
    }
}
