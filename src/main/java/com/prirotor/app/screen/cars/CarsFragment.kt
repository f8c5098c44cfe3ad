/*
 * Car list screen: a lazily created CarListViewModel drives the layout through SearchBinding, and
 * onViewCreated passes eight view-model events to removeObserversOf with viewLifecycleOwner. Six
 * of them use CarsEventObserver, which takes only the fragment; openCarEvent and retryEvent use
 * CarsRefreshObserver, which also takes the view model. The screen's arguments are exposed through
 * carsViewModel, and getNavigator exposes navController().
 */
package com.prirotor.app.screen.cars

import com.prirotor.app.R
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import android.os.Parcelable
import androidx.navigation.NavArgsLazy as ArgumentsProvider
import androidx.navigation.NavController
import app.cars.CarList
import app.cars.CarListViewModel
import app.cars.CarsEventObserver
import app.cars.CarsFragmentArgs
import app.cars.SwitchedLambda as CarsParametersProducer
import app.cars.CarsRefreshObserver
import app.cars.FragmentArgsSupplier
import app.cars.ViewModelFactory
import app.databinding.SearchBinding
import app.main.NavigationFragment
import app.util.removeObserversOf

class CarsFragment : NavigationFragment<CarListViewModel, SearchBinding>() {

    /**
     * The factory is the initializer, run once on the first read of viewModel with no
     * synchronization, so viewModel should be read from the main thread only; the getter's cast
     * throws if it yields another type.
     */
    private val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactory(this, FragmentArgsSupplier(this, 1), CarsParametersProducer(this, 0), 0)
    )
    /**
     * Built once with null, null and false, and returned by savedState on every call.
     */
    private val initialState = CarList(null, null, false)
    private val layoutRes = R.layout.cars_fragment
    private val iconResId = R.id.cars_toolbar
    /**
     * Parsed from the Bundle of FragmentArgsSupplier only when its value is first read.
     */
    private val args = ArgumentsProvider(CarsFragmentArgs::class) { FragmentArgsSupplier(this, 0).invoke() as Bundle }

    /** The screen's arguments, as the view model's parameters producer (SwitchedLambda 0) reads them. */
    val carsViewModel: Lazy<CarsFragmentArgs>
        get() = args

    override val viewModel: CarListViewModel
        get() = viewModelLazy.value as CarListViewModel

    override val iconId: Int
        @DrawableRes get() = iconResId

    override val savedState: Parcelable get() = initialState

    override fun bindViewModel(viewBinding: SearchBinding, viewModel: CarListViewModel) {
        viewBinding.viewModel = viewModel
    }

    override val layoutId: Int get() = layoutRes

    /** Where the list's events navigate (CarsEventObserver, CarsRefreshObserver). */
    fun getNavigator(): NavController = navController()

    override fun onResume() {
        super.onResume()
        // Uses getMainActivity() where the other screens read mainActivity; with no activity
        // nothing is locked, and each resume locks the drawer again.
        getMainActivity()?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // Every observer is tied to viewLifecycleOwner, so its pairing follows the view's
            // lifetime rather than the fragment's.
            closeEvent.removeObserversOf(viewLifecycleOwner, CarsEventObserver(this@CarsFragment, 0))

            errorEvent.removeObserversOf(viewLifecycleOwner, CarsEventObserver(this@CarsFragment, 1))

            messageEvent.removeObserversOf(viewLifecycleOwner, CarsEventObserver(this@CarsFragment, 2))

            scrollEvent.removeObserversOf(viewLifecycleOwner, CarsEventObserver(this@CarsFragment, 3))

            selectEvent.removeObserversOf(viewLifecycleOwner, CarsEventObserver(this@CarsFragment, 4))

            // These two observers also receive the view model (this inside with), unlike the
            // CarsEventObserver ones.
            openCarEvent.removeObserversOf(viewLifecycleOwner, CarsRefreshObserver(this@CarsFragment, this, 0))

            retryEvent.removeObserversOf(viewLifecycleOwner, CarsRefreshObserver(this@CarsFragment, this, 1))

            refreshEvent.removeObserversOf(viewLifecycleOwner, CarsEventObserver(this@CarsFragment, 5))
        }
    }
}
