/*
 * Finishes a logout after the logout or revocation request returns. Every branch, success or error
 * in either mode, clears the stored login, resets logoutInProgress and then fires onComplete. The
 * local logout therefore completes even when the server call fails, and the modes differ only in
 * what they log.
 */
package app.auth

import http.ApiResponse
import logging.AppLogger
import app.media.RestCallback

class RevokeCallback(
  authManager: AuthorizationProvider,
  onComplete: (() -> Unit)?,
  _mode: Int,
) : RestCallback() {
  val authManager: AuthorizationProvider

  val onComplete: (() -> Unit)?

  // 0: logout request, otherwise: token revocation request
  val mode: Int

  init {
    this.mode = _mode
    this.authManager = authManager
    this.onComplete = onComplete
  }

  override fun onSuccess(result: ApiResponse<*>) {
    when (mode) {
      0 -> {
        // Clearing the login and resetting the flag before onComplete means the callback observes
        // the logged-out state.
        authManager.updateLogin(null, false)
        authManager.logoutInProgress.set(false)
        onComplete?.invoke()
      }

      else -> {
        AppLogger.instance.info("Token revoked")
        authManager.updateLogin(null, false)
        authManager.logoutInProgress.set(false)
        onComplete?.invoke()
      }
    }
  }

  override fun onError(exception: Throwable) {
    when (mode) {
      0 -> {
        AppLogger.instance.error(exception, "Failed to log out of ExampleCo API")
        authManager.updateLogin(null, false)
        authManager.logoutInProgress.set(false)
        onComplete?.invoke()
      }

      else -> {
        AppLogger.instance.error(exception, "Failed to revoke token (onRestError)")
        authManager.updateLogin(null, false)
        authManager.logoutInProgress.set(false)
        onComplete?.invoke()
      }
    }
  }
}
