/*
 * Reacts to in-app update install states reported by Play Core. A failed or canceled install opens
 * the store page. A finished download asks the user to restart, and the answer goes to
 * MainUpdateFunction action 1. Every other status is only logged.
 */
package app.main

import com.prirotor.app.R
import app.logging.AppLogger
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.prirotor.app.app.MainActivity

class AppUpdateStateListener(val activity: MainActivity) : InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        AppLogger.debug("appUpdateListener state: $state")

        when (state.installStatus()) {
            InstallStatus.FAILED, InstallStatus.CANCELED -> activity.openPlayStorePage()

            // The confirm callback completes the update when given true and opens the store page
            // when given false.
            InstallStatus.DOWNLOADED -> activity.showConfirmDialog(
                    message = activity.stringProvider.get(R.string.update_downloaded),
                    confirmText = activity.stringProvider.get(R.string.restart_app),
                    onConfirm = MainUpdateFunction(activity, 1))
        }
    }
}
