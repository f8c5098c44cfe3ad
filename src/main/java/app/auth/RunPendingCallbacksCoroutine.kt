/*
 * Runs each of the provider's readyListeners in list order and skips null entries.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope

class RunPendingCallbacksCoroutine(authManager: AuthorizationProvider) : suspend (CoroutineScope) -> Unit {
  val authManager: AuthorizationProvider

  init {
    this.authManager = authManager
  }

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    val callbacks = authManager.readyListeners
    // The size is read once, so listeners added while the loop runs are not called in this pass.
    val size = callbacks.size
    var i = 0
    while (i < size) {
      val callback = callbacks[i]
      i++
      callback?.invoke()
    }
  }
}
