/*
 * Wraps a deferred action in a Runnable: kind picks the action, and first, second and third are
 * cast to whatever that action needs. The actions are completing a task source after an intent is
 * handled, fragment transition steps, setting a custom attribute, loading an emoji font on a given
 * executor, and delivering a call's response or failure to its callback. A wrong combination of
 * kind and arguments fails with ClassCastException when run executes.
 */
package app.core2

import E2.j
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.B0_2
import androidx.fragment.app.D0_2
import androidx.fragment.app.I0_2
import androidx.fragment.app.w0_2

import com.google.android.gms.tasks.TaskCompletionSource

import e8.P_2

import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor

class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            // setResult runs in finally, so anyone waiting on the task gets a null result even if
            // b throws. The exception still propagates out of run.
            0 -> {
                val intent = second as Intent
                val completion = third as TaskCompletionSource<Any?>
                val service = first as j
                try {
                    service.b(intent)
                } finally {
                    completion.setResult(null)
                }
            }
            1 -> {
                val container = first as ViewGroup
                val effect = third as androidx.fragment.app.f_2
                // The view's transition on the container is ended before the effect is reported
                // through effect.c.a.
                container.endViewTransition(second as View)
                effect.c.a.c(effect)
            }
            2 -> {
                val effect = third as androidx.fragment.app.p_2
                val inFragment = (first as I0_2).c
                val outFragment = (second as I0_2).c
                val isPop = effect.o
                val sharedElements = effect.n
                val transitionImpl: B0_2? = w0_2.a
                if (isPop) {
                    outFragment.enterTransitionCallback
                } else {
                    inFragment.enterTransitionCallback
                }
            }
            3 -> {
                val epicenter = third as Rect
                D0_2.j(second as View, epicenter)
            }
            4 -> {
                // Key and value may be null; a null key is rejected by the attribute store
                val key = second as String?
                val value = third as String?
                val controller = (first as d2.q).g
                // IllegalArgumentException is rethrown when the app's flags have bit 2 set.
                // Otherwise, and also when there is no context, it is logged and dropped.
                try {
                    (controller.d.d as Coordinator).setCustomAttribute(key, value)
                } catch (e: IllegalArgumentException) {
                    val context: Context? = controller.a
                    if (context != null && (context.applicationInfo.flags and 2) != 0) {
                        throw e
                    }
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
                }
            }
            5 -> {
                val loader = first as Y2.d_2
                val callback = second as D4.a_2
                val executor = third as ThreadPoolExecutor
                // Any Throwable, including a missing font provider, is passed to callback.g and
                // shuts the executor down, so that executor accepts no further tasks after a
                // failure.
                try {
                    val fontRequest = C4.f_2.e(loader.b)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = fontRequest.b as e0.n_2
                    // The executor is assigned while holding the loader's lock d.
                    synchronized(metadataLoader.d) {
                        metadataLoader.f = executor
                    }
                    (fontRequest.b as e0.g_2).e(e0.j(callback, executor))
                } catch (e: Throwable) {
                    callback.g(e)
                    executor.shutdown()
                }
            }
            6 -> {
                val call = (first as W3.c_2).c as e8.l_2
                val canceled = call.b.c()
                val callback = second as e8.g_2
                // A canceled call is reported as a failure with IOException("Canceled"), and the
                // response in third is not delivered.
                if (canceled) {
                    callback.a(call, IOException("Canceled"))
                } else {
                    callback.e(call, third as P_2)
                }
            }
            else -> {
                // Any other kind reports the Throwable in third as the call's failure.
                val call = (first as W3.c_2).c as e8.l_2
                (second as e8.g_2).a(call, third as Throwable)
            }
        }
    }
}
