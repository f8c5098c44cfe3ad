package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Starts a task in a scope. */
object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /**
     * The call shape of the view models: [task] is a suspend task taking the scope, also in its
     * compiled form (a function of the scope and a continuation); a null [context] adds nothing
     * to the scope's. [mask] is the default-argument mask of that shape.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun launch(scope: CoroutineScope, context: CoroutineContext?, task: Any, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = task as suspend CoroutineScope.() -> Unit)
}
