/*
 * Settings screen for one car: the fragment reads carId from its navigation arguments, stores it
 * in a lazily created CarSettingsViewModel, and passes the success and error events to
 * removeObserversOf with viewLifecycleOwner, each with a CarSettingsObserver bound to this
 * fragment. Layout, toolbar id and saved state come from fixed fields.
 */
package com.prirotor.app.screen.carSettings

import com.prirotor.app.R
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.navigation.NavArgsLazy as ArgumentsProvider
import app.auth.DeferredSupplier as ParametersProducer
import app.car4.CarSettingsFragmentArgs
import app.car4.CarSettingsObserver
import app.car4.CarSettingsOwner
import app.car4.CarSettingsState
import app.car4.CarSettingsViewModel
import app.cars.ViewModelFactory
import app.databinding.RefreshListBinding
import app.main.NavigationFragment
import app.util.removeObserversOf
import app.car.edit.mainActivity

class CarSettingsFragment : NavigationFragment<CarSettingsViewModel, RefreshListBinding>() {

    /**
     * Created on the first read of viewModel without locking; the getter's cast throws if the
     * factory yields another type.
     */
    private val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactory(this, CarSettingsOwner(this, 1), ParametersProducer(this, 3), 12)
    )
    /**
     * One instance per fragment, returned by savedState on every call.
     */
    private val initialState = CarSettingsState()
    private val layoutRes = R.layout.car_settings_fragment
    private val iconResId = R.id.car_settings_toolbar
    private val args = ArgumentsProvider(CarSettingsFragmentArgs::class) { CarSettingsOwner(this, 0).invoke() as Bundle }

    override val viewModel: CarSettingsViewModel
        get() = viewModelLazy.value as CarSettingsViewModel

    override val savedState get() = initialState

    override val iconId: Int
        @DrawableRes get() = iconResId

    override fun bindViewModel(viewBinding: RefreshListBinding, viewModel: CarSettingsViewModel) {
        viewBinding.viewModel = viewModel
    }

    override val layoutId get() = layoutRes

    override fun onResume() {
        super.onResume()
        // With no main activity the safe call does nothing; it runs on every resume, so the drawer
        // is locked again whenever the screen comes back.
        mainActivity?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // The id is stored as given, with no mapping of non-positive values.
            carId.set(args.value.carId)

            successEvent.removeObserversOf(viewLifecycleOwner, CarSettingsObserver(this@CarSettingsFragment, 0))

            errorEvent.removeObserversOf(viewLifecycleOwner, CarSettingsObserver(this@CarSettingsFragment, 1))
        }
    }
}
