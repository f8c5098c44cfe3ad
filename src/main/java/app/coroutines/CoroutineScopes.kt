package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** Scopes for one-off tasks that are not tied to a lifecycle. */
object CoroutineScopes {
    @JvmStatic
    fun scopeFor(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
