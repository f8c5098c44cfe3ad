// Stays out of the build (tools/left-out.txt): moved unchanged from AppUtils.kt. Library copies with no
// callers: Gson's default constructor (obfuscated Gson.m/n/o/p) and kotlinx.coroutines'
// startUndispatchedOrReturn (FailureResult, ContinuationScope and CoroutineLauncher's internals).
package app.drawable

import app.coroutines.CoroutineLauncher
import app.coroutines.FailureResult
import app.scopes.ContinuationScope
import com.google.gson.Gson
import com.google.gson.internal.Excluder
import java.util.Collections
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object AppUtilsLeftOut {
    @JvmStatic
    fun createDefaultGson(): Gson {
        // Each call builds a new Gson instance.
        return Gson(
            Excluder.DEFAULT,
            Gson.n,
            Collections.emptyMap(),
            true,
            Gson.m,
            0,
            true,
            1,
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList(),
            Gson.o,
            Gson.p,
            Collections.emptyList()
        )
    }

    /**
     * Runs [block] with [receiver] directly in [coroutine] and returns its result,
     * or [COROUTINE_SUSPENDED] while it has not completed yet.
     */
    @JvmStatic
    fun runCoroutine(coroutine: ContinuationScope, receiver: ContinuationScope, block: Function2<*, *, *>): Any? {
        val result = try {
            @Suppress("UNCHECKED_CAST")
            (block as Function2<Any?, Any?, Any?>).invoke(receiver, coroutine)
        } catch (e: Throwable) {
            // Exceptions from the block become a failure result, so they pass through completeWith
            // like any other result and are rethrown below only if the final state is still a
            // failure.
            FailureResult(e, false)
        }
        // The block suspended, so its result will arrive later through the continuation instead.
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = coroutine.completeWith(result)
        // completeWith has not reached a final state yet, so the caller is treated as suspended.
        if (state === CoroutineLauncher.PENDING_COMPLETION) {
            return COROUTINE_SUSPENDED
        }
        if (state is FailureResult) {
            throw state.cause
        }
        return CoroutineLauncher.unbox(state)
    }
}
