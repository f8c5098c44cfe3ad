/*
 * Serves as one REST callback for several screens: kind selects how target and payload are cast
 * and what the response body means. Kind 0 is a photo upload for PhotoViewModel, kinds 1 and 2
 * fetch the current user for LoginViewModel and DetailViewModel, kind 3 handles car capabilities,
 * kind 4 handles an identity token refresh, and any other value is a car command. onSuccess and
 * onError share this mapping.
 */
package app.inspect

import app.auth.AuthorizationProvider
import app.auth.CommandResult
import app.auth.CommandSender
import app.car2.ActionResponse
import app.car2.CarCapabilities
import app.cars.ReservationViewModel
import errors.SessionRefreshException as ResponseException
import app.defects.DetailModel
import app.ui.navigation.DetailViewModel
import app.util.ApiResponse
import app.util.AppLogger
import app.util.HttpStatusError
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.identity.IdentityTokenResponseModel
import com.prirotor.app.entity.info.ExtendedInfoModel
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.photo.PhotoView.PhotoStatus
import com.prirotor.app.entity.user.UserModel
import login.LoginViewModel
import app.media.RestCallback

/**
 * target and payload must match kind. Otherwise the casts throw ClassCastException when the
 * response arrives.
 */
class ResultCallback(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : RestCallback() {

    override fun onSuccess(response: ApiResponse<*>) {
        when (kind) {
            // Once the upload finishes, the item becomes UPLOADED, and the maps are copied so
            // saveState keeps the new status.
            0 -> {
                val detail = target as DetailModel
                detail.status.update(PhotoStatus.UPLOADED)
                val vm = payload as PhotoViewModel
                vm.buildPhotoMaps(false)
                vm.finishEvent.post(detail)
                vm.updateButtons()
                // Loading is cleared only when no other photo is still UPLOADING. Example: with
                // two uploads in flight, the first success leaves loading set until the second
                // ends.
                if (!vm.anyInListMatch(listOf(PhotoStatus.UPLOADING))) {
                    vm.loadingState.update(false)
                }
            }

            1 -> {
                val user = response.body as UserModel?
                AppLogger.debug("Got current user response from REST: $user")

                val vm = target as LoginViewModel
                // A blank id is treated like no user, so only the loading flag is reset. payload
                // must be the String passed along with the id, and authorizationResult is posted
                // in both cases.
                val userId = user?.userId?.takeIf { it.isNotBlank() }
                if (userId != null) {
                    val current = vm.authorizationProvider
                    val model = current.loginData
                    current.updateLogin(model?.updateWith(LoginDataModel(userGuid = userId)), true)
                    vm.settingsProvider.setMobileDeviceGuid(userId, payload as String)
                } else {
                    vm.loading.set(false)
                }
                vm.authorizationResult.postValue(null)
            }

            2 -> {
                val user = response.body as UserModel?
                AppLogger.debug("Got current user response from REST: $user")

                val vm = target as DetailViewModel
                // Follows the same flow as kind 1 for DetailViewModel, with userLoadedEvent posted
                // whether or not an id arrived.
                val userId = user?.userId?.takeIf { it.isNotBlank() }
                if (userId != null) {
                    val current = vm.authProvider
                    val model = current.loginData
                    current.updateLoginData(model?.updateWith(LoginDataModel(userGuid = userId)), true)
                    vm.sessionManager.onUserIdReceived(userId, payload as String)
                } else {
                    vm.loadingState.update(false)
                }
                vm.userLoadedEvent.post(null)
            }

            3 -> {
                val result = response.body as CarCapabilities?
                AppLogger.debug("Got car capabilities response from REST: $result")

                // payload carries the CarModel the capabilities apply to. A null body reaches
                // applyCapabilities as null, as on the error path.
                val properties = payload as CarModel
                val vm = target as ReservationViewModel
                ReservationViewModel.applyCapabilities(vm, properties, result)
                vm.loadingState.update(false)
            }

            4 -> {
                val vm = target as AuthorizationProvider
                // The refresh flag is cleared before any waiting callback is completed.
                vm.isRefreshing.set(false)
                val tokenData = response.body as IdentityTokenResponseModel?
                val pending = vm.pendingCallbacks
                if (tokenData != null) {
                    AppLogger.debug("Token refreshed")
                    val current = vm.loginData
                    val updated = current?.updateWith(
                        tokenData.toLoginDataModel((payload as ExtendedInfoModel?)?.auth?.refreshTokenLifetime)
                    )
                    vm.updateLoginData(updated, true)
                    // Walking from the last index lets removeAt(i) drop each callback without
                    // shifting the ones still to visit. Example: with 3 pending, indices 2, 1 and
                    // 0 are completed and removed in turn.
                    for (i in pending.indices.reversed()) {
                        pending[i].onComplete(null, true)
                        pending.removeAt(i)
                    }
                } else {
                    AppLogger.warn("Failed to refresh identity token (empty tokenData)")
                    for (i in pending.indices.reversed()) {
                        pending[i].onComplete(
                            ResponseException("Refresh identity token response has no body"),
                            false,
                        )
                        pending.removeAt(i)
                    }
                    // A missing body fails every waiting callback and then signs out.
                    vm.signOut(null)
                }
            }

            else -> {
                // Here target is the caller's result lambda and payload is the CommandSender
                // holding it. The lambda is removed from callbacks after it runs, on success and
                // on failure.
                val commandResponse = response.body as ActionResponse?
                @Suppress("UNCHECKED_CAST")
                val cb = target as ((CommandResult, Throwable?) -> Unit)
                if (commandResponse != null) {
                    AppLogger.debug("Got command response from REST: $commandResponse")
                    cb(CommandResult.SUCCESS, null)
                } else {
                    AppLogger.warn("Command response has no body")
                    cb(CommandResult.FAILURE, IllegalStateException("Command response has no body"))
                }
                (payload as CommandSender).callbacks.remove(cb)
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            // The item becomes ERROR, and loading is cleared at once, whatever other uploads are
            // still UPLOADING.
            0 -> {
                AppLogger.error(e, "Failed to upload photo")
                val detail = target as DetailModel
                detail.status.update(PhotoStatus.ERROR)
                val vm = payload as PhotoViewModel
                vm.finishEvent.post(detail)
                vm.updateButtons()
                vm.errorEvent.post(e)
                vm.loadingState.update(false)
            }

            1 -> {
                AppLogger.error(e, "Failed to get current user")
                val vm = target as LoginViewModel
                // The stored login is cleared before the error is reported and loading is reset.
                vm.authorizationProvider.updateLogin(null, false)
                vm.errorEvent.postValue(e)
                vm.loading.set(false)
            }

            2 -> {
                AppLogger.error(e, "Failed to get current user")
                val vm = target as DetailViewModel
                vm.authProvider.updateLoginData(null, false)
                vm.errorEvent.post(e)
                vm.loadingState.update(false)
            }

            3 -> {
                AppLogger.error(e, "Failed to get car capabilities")
                val vm = target as ReservationViewModel
                ReservationViewModel.applyCapabilities(vm, payload as CarModel, null)
                vm.loadingState.update(false)
            }

            4 -> {
                AppLogger.error(e, "Failed to refresh identity token (onRestError)")
                val vm = target as AuthorizationProvider
                AuthorizationProvider.notifyRefreshFailed(vm, e)
                // Client errors mean the refresh token is no longer accepted
                if (e is HttpStatusError && e.response.code() in 400..499) {
                    // Example: a 401 signs out, while a 503 or a non-HTTP error only reports the
                    // failure through notifyRefreshFailed.
                    vm.signOut(null)
                }
            }

            else -> {
                AppLogger.error(e, "Failed to send command")
                @Suppress("UNCHECKED_CAST")
                val cb = target as ((CommandResult, Throwable?) -> Unit)
                // The lambda gets FAILURE with the error and is then removed from the sender's
                // callbacks.
                cb(CommandResult.FAILURE, e)
                (payload as CommandSender).callbacks.remove(cb)
            }
        }
    }
}
