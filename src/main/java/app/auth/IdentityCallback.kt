/*
 * Runs one stage of the REST chains for logout and token refresh, chosen by mode. In mode 1 it
 * takes the extended info and looks up identity info through findByKey with a new mode-0 instance.
 * Mode 0 then posts a token revocation whose result goes to RevokeCallback. The else branch, used
 * by mode 3, does the same lookup but hands the identity info to RefreshTokenCallback. Mode 2
 * clears tokens and fires the callback on both success and failure.
 */
package app.auth

import java.lang.IllegalStateException as KoinAlreadyStartedException
import app.car2.CarDeleteAction
import com.prirotor.app.entity.identity.IdentityInfoModel
import com.prirotor.app.entity.info.ExtendedInfoModel
import com.prirotor.app.entity.login.LoginDataModel
import http.ApiResponse
import logging.AppLogger
import app.media.AccountRepository
import app.media.RestCallback
import app.media.RevokeTokenRequest

class IdentityCallback : RestCallback {
  val authManager: AuthorizationProvider

  // completion callback in modes 0 to 2, refresh token string in mode 3
  val callback: Any?

  val edit: AccountRepository

  /**
   * Picks the branch in onSuccess and onError; the primary constructor takes any value, and every
   * value other than 0, 1 and 2 falls into the else branch.
   */
  val mode: Int

  constructor(
    edit: AccountRepository,
    authManager: AuthorizationProvider,
    callback: (() -> Unit)?,
    mode: Int,
  ) : super() {
    this.mode = mode
    this.edit = edit
    this.authManager = authManager
    this.callback = callback
  }

  constructor(
    authManager: AuthorizationProvider,
    edit: AccountRepository,
    callback: (() -> Unit)?,
  ) : super() {
    this.mode = 2
    this.authManager = authManager
    this.edit = edit
    this.callback = callback
  }

  /**
   * Sets mode 3 and keeps the string in callback, which the else branch later passes to
   * RefreshTokenCallback as its refresh token.
   */
  constructor(edit: AccountRepository, registrationId: String?, authManager: AuthorizationProvider) : super() {
    this.mode = 3
    this.edit = edit
    this.callback = registrationId
    this.authManager = authManager
  }

  override fun onSuccess(result: ApiResponse<*>) {
    when (mode) {
      0 -> {
        val info = result.body as IdentityInfoModel?
        val revocationEndpoint: String? = info?.revocationEndpoint
        val callback1: (() -> Unit)? = this.callback as (() -> Unit)?
        if (revocationEndpoint != null) {
          AppLogger.instance.info("Got identity info from REST: $info")
          val loadLogin: LoginDataModel? = authManager.currentAuthorization
          // With no stored login, the revoke request is sent with a null refresh token.
          val refreshToken: String? = if (loadLogin != null) loadLogin.refreshToken else null
          // In mode 1, RevokeCallback clears the login, resets logoutInProgress and fires
          // callback1, whether the revocation succeeds or fails.
          val revokeCallback: RestCallback = RevokeCallback(authManager, callback1, 1)
          val json = edit.gson
          val authorizationProvider1: AuthorizationProvider = edit.authorizationProvider
          // the last argument marks which parameters take their default values
          CarDeleteAction.execute(
            CarDeleteAction(authorizationProvider1, json),
            null,
            null,
            RevokeTokenRequest(edit, revocationEndpoint, refreshToken, 1),
            revokeCallback,
            19
          )
        } else {
          val exception: Throwable = KoinAlreadyStartedException("Identity info response has no revocation endpoint")
          AppLogger.instance.error(exception, "Failed to revoke token")
          // Without an endpoint the logout still finishes locally, reaching the same end state as
          // the revoke path.
          authManager.updateLogin(null, false)
          authManager.logoutInProgress.set(false)
          callback1?.invoke()
        }
      }

      1 -> {
        val info = result.body as ExtendedInfoModel?
        val content: String? = info?.auth?.sanitizedSsoRoot
        if (content != null) {
          AppLogger.instance.info("Got extended info from REST: $info (ssoRoot is $content)")
        } else {
          AppLogger.instance.info("Extended info ($info) has empty SSO root, falling back to BuildConfig")
        }
        // A null SSO root is still passed to findByKey, and the new mode-0 instance carries the
        // same callback on to the revocation stage.
        val callback1: (() -> Unit)? = this.callback as (() -> Unit)?
        edit.findByKey(content, IdentityCallback(edit, authManager, callback1, 0))
      }

      2 -> {
        val callback1: (() -> Unit)? = this.callback as (() -> Unit)?
        AuthorizationProvider.clearTokensAndFireCallback(authManager, edit, callback1)
      }

      else -> {
        val info = result.body as ExtendedInfoModel?
        val content2: String? = info?.auth?.sanitizedSsoRoot
        if (content2 != null) {
          AppLogger.instance.info("Got extended info from REST: $info (ssoRoot is $content2)")
        } else {
          AppLogger.instance.info("Extended info ($info) has empty SSO root, falling back to BuildConfig")
        }
        // This cast holds only when the instance came from the String constructor; a non-null
        // lambda given with a mode above 2 fails here.
        val callback4: String? = callback as String?
        val callback2: RestCallback = RefreshTokenCallback(edit, callback4, authManager, info)
        edit.findByKey(content2, callback2)
      }
    }
  }

  override fun onError(exception: Throwable) {
    when (mode) {
      // A failed lookup in modes 0 and 1 ends the logout locally, so callers are still notified.
      0 -> {
        AppLogger.instance.error(exception, "Failed to get identity info")
        authManager.updateLogin(null, false)
        authManager.logoutInProgress.set(false)
        (callback as (() -> Unit)?)?.invoke()
      }
      1 -> {
        AppLogger.instance.error(exception, "Failed to get extended info")
        authManager.updateLogin(null, false)
        authManager.logoutInProgress.set(false)
        (callback as (() -> Unit)?)?.invoke()
      }
      2 -> {
        AppLogger.instance.error(exception, "Failed to delete notification id")
        AuthorizationProvider.clearTokensAndFireCallback(authManager, edit, callback as (() -> Unit)?)
      }
      else -> {
        AppLogger.instance.error(exception, "Failed to get extended info")
        // In the refresh chain, failures go to failPendingCallbacks and leave the stored login
        // alone.
        AuthorizationProvider.failPendingCallbacks(this.authManager, exception)
      }
    }
  }
}
