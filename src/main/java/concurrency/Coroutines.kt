package concurrency

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The dispatchers the app's tasks run on. */
object DispatchersHolder {
    @JvmField
    val background: CoroutineDispatcher = Dispatchers.IO

    @JvmField
    val main: CoroutineDispatcher = Dispatchers.Main
}

object ScopeFactory {
    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

/**
 * Starts a task in scope. The task is a suspend block in its compiled form (the scope and the
 * continuation in, its result or COROUTINE_SUSPENDED out), as the app's task classes are written.
 */
object CoroutineLauncher {
    @JvmStatic
    fun launchDefault(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: Function2<CoroutineScope, Continuation<Unit>, Any?>,
        mask: Int
    ): Job = scope.launch(context ?: EmptyCoroutineContext) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            @Suppress("UNCHECKED_CAST")
            block.invoke(this, continuation as Continuation<Unit>)
        }
    }
}
