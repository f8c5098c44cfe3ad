/*
 * Shows one car: the fragment reads the car id from its navigation arguments, stores it in a
 * lazily built CarDetailViewModel, then passes each of eight view-model events to
 * removeObserversOf with viewLifecycleOwner and an observer bound to this fragment. openMap, also
 * reachable as openInMaps, builds a geo: URI and starts either a chooser or one named package.
 * Back and up presses are consumed only while bluetoothOn is set; they leave that mode and reload
 * the car instead of leaving the screen.
 */
package com.prirotor.app.screen.carDetail

import com.prirotor.app.R
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.navigation.NavArgsLazy as ArgumentsProvider
import app.base.BackPressHandler
import app.base.NavigateUpHandler
import app.car.edit.CarDetailFragmentArgs
import app.car.edit.CarDetailObserver
import app.car.edit.CarDetailState
import app.car.edit.CarDetailViewModel
import app.car.edit.ArgumentsProvider as DeferredSupplier
import app.car.edit.ResultObserver
import app.auth.DeferredSupplier as ParametersProducer
import app.cars.ViewModelFactory
import app.databinding.CarListBinding
import app.logging.AppLogger
import app.main.NavigationFragment
import app.map.AnchorCoordinates
import app.util.removeObserversOf
import app.car.edit.mainActivity
import app.car.edit.value
import android.widget.PopupWindow
import java.lang.ref.WeakReference
import java.util.Locale

class CarDetailFragment : NavigationFragment<CarDetailViewModel, CarListBinding>(), BackPressHandler, NavigateUpHandler {

    companion object {
        const val NO_ID = 0
    }

    /**
     * The initializer runs on the first read of viewModel, with no locking (NONE), so viewModel
     * should be read from the main thread only; the getter's cast throws ClassCastException if the
     * factory yields another type.
     */
    private val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactory(this, DeferredSupplier(this, 1), ParametersProducer(this, 2), 11)
    )
    /**
     * Created once per fragment instance, so savedState returns the same object on every call.
     */
    private val initialState = CarDetailState()
    private val layoutRes = R.layout.car_detail_fragment
    private val iconResId = R.id.car_detail_toolbar
    /**
     * The arguments are parsed from the supplied Bundle only when args.value is read, which
     * happens in onViewCreated.
     */
    private val args = ArgumentsProvider(CarDetailFragmentArgs::class) { DeferredSupplier(this, 0).invoke() as Bundle }

    @JvmField
    var contextRef: WeakReference<PopupWindow?> = WeakReference(null)
    @JvmField
    var hostRef: WeakReference<PopupWindow?> = WeakReference(null)
    @JvmField
    var fragmentRef: WeakReference<PopupWindow?> = WeakReference(null)
    @JvmField
    var activityRef: WeakReference<PopupWindow?> = WeakReference(null)

    override val viewModel: CarDetailViewModel
        get() = viewModelLazy.value as CarDetailViewModel

    override val savedState get() = initialState

    override val iconId: Int
        @DrawableRes get() = iconResId

    override fun bindViewModel(viewBinding: CarListBinding, viewModel: CarDetailViewModel) {
        viewBinding.viewModel = viewModel
    }

    override val layoutId get() = layoutRes

    override fun onResume() {
        super.onResume()
        mainActivity?.lockDrawer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            // Non-positive ids mean no car was passed in
            val argsCarId = args.value.carId
            // Worked case: carId 0 or -5 becomes null, while 42 stays 42.
            carId.set(if (argsCarId <= 0L) null else argsCarId)

            // Each event gets its own observer tied to viewLifecycleOwner; the ResultObserver ones
            // also receive the view model (this inside with), while the CarDetailObserver ones
            // take only the fragment.
            navigateBack.removeObserversOf(viewLifecycleOwner, CarDetailObserver(this@CarDetailFragment, 0))

            showError.removeObserversOf(viewLifecycleOwner, ResultObserver(this, this@CarDetailFragment, 0))

            showToast.removeObserversOf(viewLifecycleOwner, ResultObserver(this, this@CarDetailFragment, 1))

            navigateHome.removeObserversOf(viewLifecycleOwner, CarDetailObserver(this@CarDetailFragment, 1))

            showLoading.removeObserversOf(viewLifecycleOwner, ResultObserver(this, this@CarDetailFragment, 2))

            showSuccess.removeObserversOf(viewLifecycleOwner, CarDetailObserver(this@CarDetailFragment, 2))

            openScanner.removeObserversOf(viewLifecycleOwner, CarDetailObserver(this@CarDetailFragment, 3))

            openMap.removeObserversOf(viewLifecycleOwner, CarDetailObserver(this@CarDetailFragment, 4))
        }
    }

    fun openMap(coordinates: AnchorCoordinates, info: ResolveInfo?) {
        // Locale.US keeps the decimal point, so 52.5, 13.4 gives
        // geo:52.500000,13.400000?q=52.500000,13.400000; a comma-decimal locale would put commas
        // inside the coordinates.
        val url = String.format(Locale.US, "geo:%f,%f?q=%f,%f", coordinates.latitude, coordinates.longitude, coordinates.latitude, coordinates.longitude)
        val uri = Uri.parse(url)
        // Any exception from building or starting the intent, such as a pinned package with no
        // matching activity, is only logged, so the tap then shows nothing.
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (info == null) {
                // No preferred map app, let the user pick one
                mainActivity?.startActivity(Intent.createChooser(intent, viewModel.localization.string(R.string.open_in_maps)))
            } else {
                // Pinning the intent to the ResolveInfo's package skips the chooser.
                intent.setPackage(info.activityInfo.packageName)
                mainActivity?.startActivity(intent)
            }
        } catch (e: Exception) {
            AppLogger.d(e, "Failed to open map")
        }
    }

    /** The geo: intent of a parking place, under the name the map popup's entries call. */
    fun openInMaps(coordinates: AnchorCoordinates, info: ResolveInfo?) = openMap(coordinates, info)

    /**
     * While bluetooth mode is on, the press clears bluetoothOn and loading, reloads the car,
     * clears showSuccess and returns true to consume it; otherwise it returns false and leaves the
     * press to the caller.
     */
    override fun handleBackPress(): Boolean = with(viewModel) {
        if (bluetoothOn.value) {
            bluetoothOn.set(false)
            loading.set(false)
            loadCar()
            showSuccess.setValue(null)
            true
        } else {
            false
        }
    }

    /**
     * Same steps as handleBackPress, so up navigation and back leave bluetooth mode the same way.
     */
    override fun handleNavigateUp(): Boolean = with(viewModel) {
        if (bluetoothOn.value) {
            bluetoothOn.set(false)
            loading.set(false)
            loadCar()
            showSuccess.setValue(null)
            true
        } else {
            false
        }
    }
}
