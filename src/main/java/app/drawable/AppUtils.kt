package app.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.a1_2
import app.coroutines.CoroutineLauncher
import app.coroutines.FailureResult
import app.scopes.ContinuationScope
import com.google.gson.Gson
import com.google.gson.internal.Excluder
import java.util.Collections
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object AppUtils {
    @JvmStatic
    fun getDrawable(context: Context?, resId: Int): Drawable? {
        return a1_2.d().f(context, resId)
    }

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
