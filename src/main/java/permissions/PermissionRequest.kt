package permissions

import com.prirotor.app.screen.dashboard.DashboardFragment
import permission.LocationPermissionCallback

/**
 * A location permission request of the dashboard: once the permission is granted the device's
 * location is followed, and when the background permission was wanted but only the foreground one
 * was asked for ([backgroundRequested] false), the background one is asked for next.
 */
class PermissionRequest(private val background: Boolean, private val fragment: DashboardFragment) : LocationPermissionCallback {
    var backgroundRequested: Boolean = false

    override fun onResult(granted: Boolean) {
        if (!granted) return
        fragment.startLocationUpdates()
        if (background && !backgroundRequested) {
            fragment.requestLocationPermission(true)
        }
    }
}
