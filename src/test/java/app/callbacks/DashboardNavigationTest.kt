package app.callbacks

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * D8: the car panel's navigation button lists the navigation apps (here none, so the system picks
 * one): the pick opens a geo: link at the car's position. With location allowed, the device's own
 * location shows on the map as the dashboard opens.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardNavigationTest {
    init {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.08; longitude = 14.42; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
    }

    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun navigateToCarAndOwnLocation() {
        host.car()
        host.idle()
        host.sheet.toolbarView.shareIcon.performClick()
        host.popupRows().first().performClick()
        val navigation = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigation.action)
        assertEquals("geo:50.0755,14.4378?q=50.0755,14.4378", navigation.dataString)

        host.waitFor { host.viewModel.mapHolder.value?.huaweiMap?.markers?.any { it.tag == "MyLocation" && it.position.latitude == 50.08 && it.position.longitude == 14.42 } == true }
    }
}
