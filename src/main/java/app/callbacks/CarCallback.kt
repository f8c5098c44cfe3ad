/*
 * Delivers the results of two REST requests about one car id to whoever asked for them. A private
 * kind code, fixed by the chosen constructor, picks the target: kind 0 feeds a DashboardViewModel
 * with car properties and loading flags, and any other kind drives MainActivity through the car
 * list at startup. Each callback method switches on that code and casts the stored target, so the
 * constructor used decides which branch of every method runs.
 */
package app.callbacks

import androidx.navigation.navOptions
import app.actions.CarListReload
import app.errors.ApiException
import app.errors.BadRequestError
import app.http.ApiResponse
import app.logging.AppLogger
import app.media.RestCallback
import app.util.emit as k
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind and target must agree, because the branches cast target without a check: 0 goes with a
 * DashboardViewModel and 1 with a MainActivity.
 */
class CarCallback private constructor(
    private val kind: Int,
    private val carId: Long,
    private val target: Any
) : RestCallback() {
    constructor(viewModel: DashboardViewModel, carId: Long) : this(0, carId, viewModel)

    constructor(carId: Long, activity: MainActivity) : this(1, carId, activity)

    /**
     * A cache hit only matters for kind 0; the activity branch acts only in onSuccess or onError.
     */
    override fun onCacheResult(value: Any?) {
        when (kind) {
            0 -> {
                val car = value as CarPropertiesModel
                AppLogger.debug("Got car detail response from cache: $car")
                (target as DashboardViewModel).carProperties.value = car
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            0 -> {
                AppLogger.error(e, "Failed to subscribe to car")
                val viewModel = target as DashboardViewModel
                // A placeholder holding just carId is set only when nothing is shown yet, so a
                // value from an earlier cache hit survives the error.
                if (viewModel.carProperties.value == null) {
                    viewModel.carProperties.value = CarPropertiesModel(carId)
                }
                // A BadRequestError is wrapped in an ApiException with the same message; other
                // errors go to errorEvent unchanged.
                if (e is BadRequestError) {
                    viewModel.errorEvent.k(ApiException(e.message))
                } else {
                    viewModel.errorEvent.k(e)
                }
                viewModel.isCarLoading.value = false
                viewModel.isRefreshing.value = false
                viewModel.hasCarError.value = true
                viewModel.isRetrying.value = false
                viewModel.isCarLoaded.value = true
            }
            else -> {
                AppLogger.error(e, "Failed to get cars")
                val activity =
                    target as MainActivity
                activity.handleError(e)
                // After the error is reported, the car list request is retried through
                // CarListReload, started on the IO dispatcher so this callback returns at once.
                val reload = CarListReload(this, activity, carId)
                CoroutineScope(Dispatchers.IO).launch {
                    reload.invoke()
                }
            }
        }
    }

    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            0 -> {
                val car = response.body as CarPropertiesModel?
                val viewModel = target as DashboardViewModel
                // A null body keeps the properties already shown, but the flags below are reset
                // either way and hasCarError is cleared.
                if (car != null) {
                    AppLogger.debug("Got car subscription response from REST: $car")
                    viewModel.isCarFromCache.value = false
                    viewModel.carProperties.value = car
                }
                viewModel.isCarLoading.value = false
                viewModel.isRefreshing.value = false
                viewModel.hasCarError.value = false
                viewModel.isRetrying.value = false
                viewModel.isCarLoaded.value = true
            }
            else -> {
                val cars = response.body as List<*>?
                AppLogger.debug("Got cars response from REST: $cars")
                val activity =
                    target as MainActivity
                // Keeps only cars whose carId matches, and turns an empty result into null. The
                // plain let then runs for both outcomes, for example passing a one-element list to
                // removeItem when one car of two matches.
                cars?.filterTo(ArrayList()) { (it as CarModel).carId == carId }
                    ?.takeIf { it.isNotEmpty() }
                    .let {
                        if (it != null) {
                            activity.authRepository.removeItem(carId, TripDetailCallback(activity, carId, it), true)
                        } else {
                            // With no body or no matching car, the app moves on to property
                            // selection and pops loading_navigation inclusively, so back does not
                            // return to the loading screen.
                            activity.navController.navigate(R.id.action_loadingFragment_to_selectPropertyActivity_legacy, null, navOptions {
                                popUpTo(R.id.loading_navigation) {
                                    inclusive = true
                                }
                            })
                            activity.loadingState.value = false
                        }
                    }
            }
        }
    }
}
