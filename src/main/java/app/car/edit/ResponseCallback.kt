/*
 * Routes the outcome of a REST request into CarDetailViewModel, with mode naming the request: 2
 * cars, 6 car properties, 1 car detail, 3 fuel types, 4 parking places, 0 avatar delete, 5 car
 * edit, and any other value avatar upload. Errors are logged, posted to openMap and turn
 * refreshing off. Successes and cache hits emit the loaded data into the same values that
 * CombineLoader waits for. The fetch modes clear their in-progress flag, and for modes 2, 6 and 1
 * also a force flag, on both success and error.
 */
package app.car.edit

import app.logging.AppLogger
import app.media.RestCallback
import http.ApiResponse
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarPropertiesModel

internal class ResponseCallback(
        private val viewModel: CarDetailViewModel,
        private val mode: Int): RestCallback() {
    override fun onError(error: Throwable) {
        // For modes 2, 6, 1, 3 and 4 each branch clears the same flags as the matching onSuccess
        // branch, but only this error path also sets refreshing to false.
        when(mode) {
            2 -> {
                AppLogger.error(error, "Failed to get cars")
                viewModel.openMap.post(error)
                viewModel.refreshing.emit(false)
                viewModel.isFetchingCar.set(false)
                viewModel.forceRefresh.emit(false)
            }
            6 -> {
                AppLogger.error(error, "Failed to get car detail")
                viewModel.openMap.post(error)
                viewModel.refreshing.emit(false)
                viewModel.isSaving.set(false)
                viewModel.forceSave.emit(false)
            }
            1 -> {
                AppLogger.error(error, "Failed to get car detail")
                viewModel.openMap.post(error)
                viewModel.refreshing.emit(false)
                viewModel.isFetchingDetail.set(false)
                viewModel.forceRetry.emit(false)
            }
            3 -> {
                AppLogger.error(error, "Failed to get fuel types")
                viewModel.openMap.post(error)
                viewModel.refreshing.emit(false)
                viewModel.isFetchingEdit.set(false)
            }
            5 -> {
                AppLogger.error(error, "Failed to edit car")
                viewModel.openMap.post(error)
                // Only the edit failure calls saveCar(false), and it does so before refreshing is
                // turned off.
                viewModel.saveCar(false)
                viewModel.refreshing.emit(false)
            }
            4 -> {
                AppLogger.error(error, "Failed to get parking places")
                viewModel.openMap.post(error)
                viewModel.refreshing.emit(false)
                viewModel.isFetchingProperties.set(false)
            }
            0 -> {
                AppLogger.error(error, "Failed to delete avatar")
                viewModel.openMap.post(error)
                viewModel.refreshing.emit(false)
            }
            else -> {
                // Reached by mode 7 from CarEditAction's image upload and by any other unlisted
                // mode.
                AppLogger.error(error, "Failed to upload avatar")
                viewModel.openMap.post(error)
                viewModel.refreshing.emit(false)
            }
        }
    }

    override fun onSuccess(response: ApiResponse<*>) {
        // Modes 0, 5, 7 and any other unlisted mode fall through to reset() without reading data.
        when(mode) {
            2 -> {
                // A null payload skips the emit, yet the flags below are still cleared.
                val data = response.data as List<*>?
                if (data != null) {
                    AppLogger.debug("Got cars response from REST: $data")
                    viewModel.carList.emit(data)
                }
                viewModel.isFetchingCar.set(false)
                viewModel.forceRefresh.emit(false)
            }
            6 -> {
                // Properties feed carProperties, one of the six values CombineLoader needs before
                // it builds the form.
                val data = response.data as CarPropertiesModel?
                if (data != null) {
                    AppLogger.debug("Got car detail response from REST: $data")
                    viewModel.carProperties.emit(data)
                }
                viewModel.isSaving.set(false)
                viewModel.forceSave.emit(false)
            }
            1 -> {
                val data = response.data as CarDetailModel?
                if (data != null) {
                    AppLogger.debug("Got car detail response from REST: $data")
                    viewModel.carDetail.emit(data)
                }
                viewModel.isFetchingDetail.set(false)
                viewModel.forceRetry.emit(false)
            }
            3 -> {
                // Fuel types go to alternatives, which CombineLoader passes as its last argument.
                val data = response.data as List<*>?
                if (data != null) {
                    AppLogger.debug("Got fuel types response from REST: $data")
                    viewModel.alternatives.emit(data)
                }
                viewModel.isFetchingEdit.set(false)
            }
            4 -> {
                val data = response.data as List<*>?
                if (data != null) {
                    AppLogger.debug("Got parking places response from REST: $data")
                    viewModel.options.emit(data)
                }
                viewModel.isFetchingProperties.set(false)
            }
            else -> viewModel.reset()
        }
    }

    override fun onCacheResult(result: Any?) {
        // Cache results are emitted even when null, unlike in onSuccess, and modes 0, 5 and any
        // other unlisted mode ignore the cache entirely.
        when(mode) {
            2 -> {
                // Cache hits touch no in-progress or force flag; only onSuccess and onError clear
                // those.
                val list = result as List<*>?
                AppLogger.debug("Got cars response from cache: $list")
                viewModel.carList.emit(list)
            }
            6 -> {
                val model = result as CarPropertiesModel?
                AppLogger.debug("Got car detail response from cache: $model")
                viewModel.carProperties.emit(model)
            }
            1 -> {
                val model = result as CarDetailModel?
                AppLogger.debug("Got car detail response from cache: $model")
                viewModel.carDetail.emit(model)
            }
            3 -> {
                val list = result as List<*>?
                AppLogger.debug("Got fuel types response from cache: $list")
                viewModel.alternatives.emit(list)
            }
            4 -> {
                val list = result as List<*>?
                AppLogger.debug("Got parking places response from cache: $list")
                viewModel.options.emit(list)
            }
        }
    }
}
