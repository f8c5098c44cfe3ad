/*
 * Closes the account repository's database when this coroutine runs, and does nothing when the
 * repository or database is null.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope

class CloseDatabaseCoroutine(authManager: AuthorizationProvider) : suspend (CoroutineScope) -> Unit {
  val authManager: AuthorizationProvider

  init {
    this.authManager = authManager
  }

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    authManager.accountRepository?.database?.close()
  }
}
