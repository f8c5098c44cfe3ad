package app.bridge

import android.app.job.JobParameters
import android.graphics.Typeface
import android.util.Log
import android.widget.EditText
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import app.font.TypefaceListener
import app.strictmode.PolicyViolation

/**
 * Runnable that performs one of several small tasks, chosen by [kind],
 * on the [target] and [argument] objects.
 */
class TaskRunnable : Runnable {

    @JvmField
    val target: Any?

    @JvmField
    val argument: Any?

    @JvmField
    val kind: Int

    /**
     * Each kind expects specific runtime types in target and argument.
     */
    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    /**
     * Same fields as the first constructor, with the arguments in a different order.
     */
    constructor(argument: Any?, target: Runnable?, kind: Int) {
        this.kind = kind
        this.argument = argument
        this.target = target
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // A target or argument of the wrong type throws ClassCastException.
        when (kind) {
            5 -> (target as TypefaceListener).onFontRetrieved(argument as Typeface)
            6 -> (target as EditText).setSelection((argument as EditText).text.length)
            11 -> {
                // false tells JobScheduler not to reschedule this job.
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            }
            18 -> {
                val violation = argument as PolicyViolation
                // Logs the violation, then rethrows it on this thread.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String), violation)
                throw violation
            }
            21 -> {
                // The value callback invocation always fails here; the failure is logged.
                try {
                    throw NullPointerException()
                } catch (e: Throwable) {
                    Log.e("v", "Exception in Value callback", e)
                }
            }
            // Kinds 0 to 4, 7 to 10, 12 to 17, 19, 20 and the rest are library internals (Firebase,
            // Crashlytics, Nordic BLE and scanner, Room, activity back dispatch) or the dashboard map,
            // which dashboardui.MapFragmentTask now places: their lines are in TaskRunnableOtherKinds.kt,
            // out of the build.
            else -> throw UnsupportedOperationException("TaskRunnable kind $kind")
        }
    }
}
