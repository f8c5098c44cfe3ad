package dashboardui

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.prirotor.app.screen.dashboard.DashboardFragment

/** Hands each location from Google's location service to the dashboard's view model. */
class GmsLocationCallback(private val fragment: DashboardFragment) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        super.onLocationResult(result)
        // Ready is set first and stays true; the last location replaces the one stored.
        fragment.viewModel.locationReady.set(true)
        fragment.viewModel.lastLocation.set(result.lastLocation)
    }
}
