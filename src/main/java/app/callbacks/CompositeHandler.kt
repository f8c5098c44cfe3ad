package app.callbacks

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import logging.AppLogger

// Shared handler for several callback interfaces; `kind` selects the behaviour.
// Its members for library callbacks (Firebase components, Crashlytics, data transport, Tink key
// parsing) are in CompositeHandlerOtherKinds.kt, out of the build.
class CompositeHandler(private val kind: Int) : OnFailureListener, Continuation<Any?, Any?> {
    /**
     * Kind 0 reports an HMS failure; every other kind reports a GMS failure.
     */
    override fun onFailure(p0: Exception) {
        if(kind == 0) {
            AppLogger.instance.error(p0, "Failed to get last known location from HMS")
        } else {
            AppLogger.instance.error(p0, "Failed to get last known location from GMS")
        }
    }
    /**
     * The task's result is never read. Kind 2 yields 403 and every other kind yields -1.
     */
    override fun then(p0: Task<Any?>): Any? {
        if(kind == 2) {
            return 403
        }
        return -1
    }
}
