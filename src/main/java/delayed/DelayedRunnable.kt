package delayed

import com.prirotor.app.app.MainActivity

/**
 * A delayed step; kind 5: the login tab was closed and nobody signed in meanwhile, so the waiting
 * login result is answered with null (the login screen stops waiting).
 */
class DelayedRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        val activity = target as MainActivity
        if (activity.authorizationProvider.currentAuthorization == null) {
            activity.pendingResultCallback?.invoke(null)
            activity.pendingResultCallback = null
        }
    }
}
