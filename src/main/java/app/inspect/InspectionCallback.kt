/*
 * Routes the result of one REST request into PhotoViewModel, with kind choosing the request: 0
 * stores a photo set id, 1 defects, 2 requirements, 3 a new defect link, 4 the sent inspection,
 * and any other value car details. On success each branch casts the body to its expected type,
 * stores it in the view model's state and clears that request's loading flag. onError logs, posts
 * errorEvent and clears the same flags. Only kind 5 reacts to onCacheResult.
 */
package app.inspect

import app.http.ResponseContent
import app.logging.AppLogger
import app.media.RestCallback
import app.model.ActionResponse
import app.network.ApiResponse
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.defect.DefectModel
import com.prirotor.app.entity.requirements.RequirementsModel

/**
 * One instance serves one request, since kind is fixed at construction; kind 5 lands in the else
 * branches of onSuccess and onError.
 */
class InspectionCallback(val viewModel: PhotoViewModel, val kind: Int) : RestCallback() {

    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            0 -> {
                // photoSetIdState is written while holding viewModel.lock, so the write is ordered with
                // other code that synchronizes on it; it is stored, so a resumed inspection keeps
                // it. A null body leaves it unchanged.
                synchronized(viewModel.lock) {
                    // The cast inside let makes it an ActionResponse for the next line too, so
                    // both stores use the same id.
                    response.body?.let<Any, Unit> {
                        viewModel.photoSetIdState.set((it as ActionResponse).id)
                        viewModel.settingsProvider.currentPhotoSet = it.id
                    }
                }
            }
            1 -> {
                // The element type is erased at runtime, so this cast checks only that the body is
                // a List, not what its elements are.
                @Suppress("UNCHECKED_CAST")
                val result = response.body as List<DefectModel>?
                result?.let {
                    AppLogger.instance.debug("Got defects response from REST: $result")
                    viewModel.defectsState.set(result)
                }
                // Cleared even when the body is null, so loading ends either way; defectsState
                // then keeps its earlier value.
                viewModel.isLoadingDefects.set(false)
            }
            2 -> {
                val result = response.body as RequirementsModel?
                if (result != null) {
                    AppLogger.instance.debug("Got requirements response from REST: $result")
                    viewModel.requirementsState.set(result)
                }
                // A requirements reply clears isLoadingPhotos, whether or not it had a body.
                viewModel.isLoadingPhotos.set(false)
            }
            3 -> {
                val result = response.body as ResponseContent?
                AppLogger.instance.debug("Got new defect link response from REST: $result")
                // Posts even when there is no link, so retakeEvent fires on every reply;
                // result?.string() turns a null body into null.
                viewModel.retakeEvent.post(result?.string())
                viewModel.photosLoadingState.set(false)
            }
            4 -> {
                val result = response.body as ActionResponse?
                if (result != null) {
                    AppLogger.instance.debug("Got inspection response from REST: $result")
                    // The sent inspection is finished, so the next one asks for a photo set of its own.
                    viewModel.settingsProvider.currentPhotoSet = null
                    // Both paths post a null dialogEvent. A busy view model then posts
                    // defectSelectEvent and keeps activeCarId, while an idle one clears
                    // activeCarId and posts defectRemoveEvent.
                    if (viewModel.isBusyState.value) {
                        viewModel.dialogEvent.post(null)
                        viewModel.defectSelectEvent.post(null)
                    } else {
                        viewModel.dialogEvent.post(null)
                        viewModel.settingsProvider.activeCarId = null
                        viewModel.defectRemoveEvent.post(null)
                    }
                }
            }
            else -> {
                // Unlike onCacheResult, a null body here leaves carPropertiesState as it was.
                val result = response.body as CarPropertiesModel?
                if (result != null) {
                    AppLogger.instance.debug("Got car detail response from REST: $result")
                    viewModel.carPropertiesState.set(result)
                }
                viewModel.carLoadingState.set(false)
            }
        }
    }

    /**
     * A cached car detail is stored even when null, and carLoadingState stays for the REST reply
     * to clear; every other kind ignores cached results.
     */
    override fun onCacheResult(response: Any?) {
        when (kind) {
            5 -> {
                val result = response as CarPropertiesModel?
                AppLogger.instance.debug("Got car detail response from cache: $result")
                viewModel.carPropertiesState.set(result)
            }
        }
    }

    /**
     * Kinds 0, 1, 2 and 4 also clear the shared loadingState; kind 3 and the car detail branch
     * clear only their own flag.
     */
    override fun onError(e: Throwable) {
        when (kind) {
            0 -> {
                AppLogger.instance.error(e, "Failed to init photos")
                viewModel.errorEvent.post(e)
                viewModel.loadingState.set(false)
            }
            1 -> {
                AppLogger.instance.error(e, "Failed to get defects")
                viewModel.errorEvent.post(e)
                viewModel.loadingState.set(false)
                viewModel.isLoadingDefects.set(false)
            }
            2 -> {
                AppLogger.instance.error(e, "Failed to get requirements")
                viewModel.errorEvent.post(e)
                viewModel.loadingState.set(false)
                viewModel.isLoadingPhotos.set(false)
            }
            3 -> {
                AppLogger.instance.error(e, "Failed to get new defect link")
                viewModel.errorEvent.post(e)
                viewModel.photosLoadingState.set(false)
            }
            4 -> {
                AppLogger.instance.error(e, "Failed to send inspection data")
                viewModel.errorEvent.post(e)
                viewModel.loadingState.set(false)
            }
            else -> {
                AppLogger.instance.error(e, "Failed to get car detail")
                viewModel.errorEvent.post(e)
                viewModel.carLoadingState.set(false)
            }
        }
    }
}
