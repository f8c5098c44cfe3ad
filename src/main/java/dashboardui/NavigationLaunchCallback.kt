package dashboardui

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.prirotor.app.screen.dashboard.DashboardFragment
import logging.AppLogger

/**
 * Kind 0: opens a navigation to the car's position (latitude, longitude) in the app of [app],
 * or, without one, in whichever app the system picks for a geo: link.
 */
class NavigationLaunchCallback(private val kind: Int, private val app: ResolveInfo?, private val fragment: DashboardFragment) :
    (Double, Double) -> Unit {
    override fun invoke(latitude: Double, longitude: Double) {
        when (kind) {
            0 -> {
                val activity = fragment.getMainActivity() ?: return
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude"))
                app?.activityInfo?.let { intent.setClassName(it.packageName, it.name) }
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    AppLogger.instance.error(e, "Failed to start navigation")
                }
            }
            else -> throw IllegalArgumentException("NavigationLaunchCallback kind $kind")
        }
    }
}
