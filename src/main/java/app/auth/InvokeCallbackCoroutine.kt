/*
 * Wraps a plain callback as a coroutine block so it can be launched on a dispatcher, as
 * LoadLoginCoroutine does on Main.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope

class InvokeCallbackCoroutine(
  callback: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
  val callback: () -> Unit

  init {
    this.callback = callback
  }

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    callback.invoke()
  }
}
