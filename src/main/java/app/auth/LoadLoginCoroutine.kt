/*
 * Loads the stored login from the database into the authorization provider, then runs the
 * completion callback on the main thread. When the repository, database or DAO is missing, a null
 * login is applied.
 */
package app.auth

import androidx.room.util.performBlocking
import app.bridge.LambdaDispatcher
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.repository.AppDatabase_Impl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadLoginCoroutine(
  authManager: AuthorizationProvider,
  onComplete: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
  val authManager: AuthorizationProvider

  val onComplete: () -> Unit

  init {
    this.authManager = authManager
    this.onComplete = onComplete
  }

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    val loginDao = authManager.accountRepository?.database?.loginDao()
    // Reads the stored login, read-only and outside a transaction
    val model: LoginDataModel? = if (loginDao != null) {
      performBlocking(loginDao.database as AppDatabase_Impl, true, false, LambdaDispatcher(6)) as LoginDataModel?
    } else {
      null
    }
    authManager.updateLogin(model, false)
    // The callback is launched in a new main-thread scope, so it runs after updateLogin and is not
    // cancelled along with the calling coroutine's scope.
    CoroutineScope(Dispatchers.Main).launch(block = InvokeCallbackCoroutine(onComplete))
  }
}
