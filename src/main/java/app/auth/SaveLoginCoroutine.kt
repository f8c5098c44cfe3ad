/*
 * Saves or clears the stored login, then notifies listeners on the main thread. A non-null
 * loginModel is merged with newLoginModel through fillGapsFrom and written, then readyListeners
 * run. A null loginModel runs the other database block, then changeListeners run.
 */
package app.auth

import androidx.room.util.performBlocking
import app.bridge.LambdaDispatcher
import app.car.PhotoTaskFunction
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.repository.AppDatabase_Impl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveLoginCoroutine(
  loginModel: LoginDataModel?,
  authManager: AuthorizationProvider,
  newLoginModel: LoginDataModel?,
) : suspend (CoroutineScope) -> Unit {
  val loginModel: LoginDataModel?
  val authManager: AuthorizationProvider
  val newLoginModel: LoginDataModel?

  init {
    this.loginModel = loginModel
    this.authManager = authManager
    this.newLoginModel = newLoginModel
  }

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    val loginModel = this.loginModel
    if (loginModel != null) {
      val loginDao = authManager.accountRepository?.database?.loginDao()
      if (loginDao != null) {
        val model = loginModel.fillGapsFrom(newLoginModel)
        // Runs as a write inside a transaction and blocks this coroutine until it finishes.
        performBlocking(loginDao.database as AppDatabase_Impl, false, true, PhotoTaskFunction(8, loginDao, model))
      }
      // Listeners are launched even when no DAO was available and nothing was written.
      CoroutineScope(Dispatchers.Main).launch(block = RunPendingCallbacksCoroutine(authManager))
    } else {
      val loginDao = authManager.accountRepository?.database?.loginDao()
      if (loginDao != null) {
        performBlocking(loginDao.database as AppDatabase_Impl, false, true, LambdaDispatcher(7))
      }
      CoroutineScope(Dispatchers.Main).launch(block = RunSecondaryCallbacksCoroutine(authManager))
    }
  }
}
