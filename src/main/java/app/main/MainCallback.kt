/*
 * Handles a result whose type depends on mode. Mode 0 and any mode other than 1, such as the 2 set
 * by the secondary constructor, treat the result as a nullable list. A list is handed to
 * authRepository.loadItem with an ActivityCallback flagged 0 or 1, while null sends the user to
 * the dashboard and clears loading. Mode 1 treats the result as an AppUpdateInfo and may start the
 * update flow.
 */
package app.main

import com.prirotor.app.R
import android.os.Bundle
import androidx.navigation.NavOptions
import app.callbacks.CarCallback
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.prirotor.app.app.MainActivity

/**
 * Mode 0 and 2 handle a loaded car list, mode 1 handles an app update check result.
 */
class MainCallback(
    private val activity: MainActivity,
    private val selectedId: Long,
    private val mode: Int
) : Function1<Any?, Unit> {

    /**
     * The callback argument is not kept, and this form always uses mode 2.
     */
    constructor(
        callback: CarCallback,
        activity: MainActivity,
        selectedId: Long
    ) : this(activity, selectedId, 2)

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val items = p1 as List<*>?

                if (items != null) {
                    activity.authRepository.loadItem(
                        selectedId,
                        ActivityCallback(activity, selectedId, items, 0)
                    )
                } else {
                    // Popping up to nav_graph inclusively leaves the dashboard as the only entry
                    // on the back stack.
                    activity.navController.navigate(
                        R.id.dashboardFragment,
                        null as Bundle?,
                        NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build()
                    )
                    // Loading is cleared only on this path; the list path leaves loadingState as
                    // it is.
                    activity.loadingState.set(false)
                }
            }

            1 -> {
                val appUpdateInfo = p1 as AppUpdateInfo

                // Any other availability value ends the call with no effect.
                if (appUpdateInfo.updateAvailability() == 2
                    || appUpdateInfo.updateAvailability() == 3
                ) {
                    // In this mode selectedId carries the check time. It is stored even when
                    // appUpdateManager is null and no flow starts.
                    activity.lastUpdateCheckTime = selectedId
                    activity.appUpdateManager
                        ?.registerListener(activity.installStateListener)
                    activity.appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo,
                        activity.permissionLauncher,
                        AppUpdateOptions
                            .newBuilder(0)
                            .build()
                    )
                }
            }

            else -> {
                val items = p1 as List<*>?

                if (items != null) {
                    activity.authRepository.loadItem(
                        selectedId,
                        ActivityCallback(activity, selectedId, items, 1)
                    )
                } else {
                    activity.navController.navigate(
                        R.id.dashboardFragment,
                        null as Bundle?,
                        NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build()
                    )
                    activity.loadingState.set(false)
                }
            }
        }
    }
}
