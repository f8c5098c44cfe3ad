package app.callbacks

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D8: navigating to the car opens a geo: link at its position; the device's own location reaches the dashboard. */
@RunWith(RobolectricTestRunner::class)
class DashboardNavigationTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun navigateToCarAndOwnLocation() {
        val car = host.car()
        host.fragment.openNavigation(car, null)
        assertEquals("geo:50.0755,14.4378?q=50.0755,14.4378", shadowOf(host.activity).nextStartedActivity.dataString)

        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.08; longitude = 14.42; time = System.currentTimeMillis() }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        host.fragment.startLocationUpdates()
        host.waitFor { host.viewModel.myLocation.get()?.latitude == 50.08 }
    }
}
