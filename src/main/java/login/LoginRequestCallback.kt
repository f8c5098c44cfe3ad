/*
 * Handles the REST replies of the login sequence, and the mode given to the constructor decides
 * which step a reply belongs to. Mode 0 answers the mobile authorization started by
 * LoginViewModel.login. When the reply has a device GUID, it moves on to a load with a
 * ResultCallback. Mode 1 answers the extended-info request and always chains a new mode-2
 * callback, so identity info is still fetched after a failure. Mode 2 ends the chain by posting
 * identity info or an error. All state lives on the shared LoginViewModel, and every branch that
 * ends the chain clears its loading flag.
 */
package login

import java.lang.IllegalStateException

import app.inspect.ResultCallback

import com.prirotor.app.entity.identity.IdentityInfoModel
import com.prirotor.app.entity.info.ExtendedInfoModel

import errors.AccountLockedError
import errors.ConflictError

import logging.AppLogger

import http.ApiResponse
import app.network.ActionResponse

import app.media.RestCallback

class LoginRequestCallback(
    private val viewModel: LoginViewModel,
    private val mode: Int
) : RestCallback() {

    // mode 0: authorize mobile, 1: extended info, anything else: identity info
    override fun onError(e: Throwable) {
        when (mode) {
            0 -> {
                AppLogger.logger.error(e, "Failed to authorize mobile")
                // Account-locked and conflict errors keep the stored credentials, while any other
                // failure clears them by passing null and false to updateLogin.
                if (e !is AccountLockedError && e !is ConflictError) {
                    viewModel.authorizationProvider.updateLogin(null, false)
                }
                viewModel.errorEvent.postValue(e)
                viewModel.loading.set(false)
            }
            1 -> {
                AppLogger.logger.error(e, "Failed to get extended info, falling back to BuildConfig")
                // Loading is not reset here because the identity-info request still runs, with a
                // null key as in the empty-SSO-root case, and its mode-2 callback clears loading.
                viewModel.repository.findByKey(null, LoginRequestCallback(viewModel, 2))
            }
            else -> {
                AppLogger.logger.error(e, "Failed to get identity info")
                viewModel.errorEvent.postValue(e)
                viewModel.loading.set(false)
            }
        }
    }

    override fun onSuccess(response: ApiResponse<*>) {
        when (mode) {
            0 -> {
                val responseBody = response.body as ActionResponse?
                AppLogger.logger.debug("Got authorize mobile response from REST: ${responseBody.toString()}")
                // A null body or a blank device GUID loads nothing and posts an error.
                val mobileDeviceGuid = responseBody?.mobileDeviceGuid
                if (mobileDeviceGuid != null && !mobileDeviceGuid.isBlank()) {
                    // Loading stays on in this branch because it hands off to the load instead of
                    // finishing.
                    viewModel.repository.loadAll(ResultCallback(1, viewModel, mobileDeviceGuid))
                } else {
                    viewModel.errorEvent.postValue(IllegalStateException("Authorize mobile response has no device GUID"))
                    viewModel.loading.set(false)
                }
            }
            1 -> {
                val responseBody = response.body as ExtendedInfoModel?
                viewModel.extendedInfo.set(responseBody)
                // A null body, a null auth section or a null sanitized root all lead to the else
                // branch, which asks with a null key.
                val ssoRoot = responseBody?.auth?.sanitizedSsoRoot
                if (ssoRoot != null) {
                    AppLogger.logger.debug("Got extended info from REST: $responseBody (ssoRoot is $ssoRoot)")
                    viewModel.repository.findByKey(ssoRoot, LoginRequestCallback(viewModel, 2))
                } else {
                    AppLogger.logger.debug("Extended info ($responseBody) has empty SSO root, falling back to BuildConfig")
                    viewModel.repository.findByKey(null, LoginRequestCallback(viewModel, 2))
                }
            }
            else -> {
                val responseBody = response.body as IdentityInfoModel?
                if (responseBody?.authorizationEndpoint != null) {
                    AppLogger.logger.debug("Got identity info from REST: ${responseBody?.toString()}")
                    viewModel.identityResult.postValue(responseBody)
                    viewModel.loading.set(false)
                } else {
                    viewModel.errorEvent.postValue(IllegalStateException("Identity info response has no authorization endpoint"))
                    viewModel.loading.set(false)
                }
            }
        }
    }
}
