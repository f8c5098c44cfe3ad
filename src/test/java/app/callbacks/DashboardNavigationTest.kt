/*
 * Checks, through the running app, that the car panel's share button lists an entry for each app
 * that handles a geo: view intent, followed by a share entry. It also checks that picking the app
 * starts it on the car's coordinates, and that the map marks the device's own fix. The init block
 * prepares the Robolectric environment: it grants location permissions, sets a last known GPS fix
 * and registers one navigation app for geo: intents. The host then drives the screen, and the map
 * marker is awaited last.
 */
package app.callbacks

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import app.misc.showsTextsWhole
import app.misc.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * D8: the car panel's navigation button lists the navigation apps, each readable: the one picked
 * opens a geo: link at the car's position. With location allowed, the device's own
 * location shows on the map as the dashboard opens.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardNavigationTest {
    /**
     * Kotlin runs initializers in declaration order, so this block runs before host below is
     * constructed and the permissions, fix and resolvable app are ready before DashboardAppHost
     * does anything.
     */
    init {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // This device fix (50.08, 14.42) differs from the car's coordinates in the geo: link, so
        // the link check and the marker check cannot both pass on one value.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.08; longitude = 14.42; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        // A navigation app that opens geo: links.
        val maps = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "maps.example"; name = "maps.example.Navigate"; nonLocalizedLabel = "Maps Example" } }
        // The nonLocalizedLabel set above becomes the row text "Open in Maps Example" asserted
        // below.
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), maps)
    }

    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun navigateToCarAndOwnLocation() {
        host.car()
        host.idle()
        host.sheet.toolbarView.shareIcon.performClick()
        val rows = host.popupRows()
        // There are exactly two rows, in order: the one registered navigation app, then the share
        // entry.
        assertEquals(listOf("Open in Maps Example", "Share location"), rows.flatMap { it.texts() })
        assertTrue(rows.all { it.showsTextsWhole() })
        // Clicking the first row starts the navigation app, which the shadow application records;
        // nextStartedActivity returns that intent.
        rows.first().performClick()
        val navigation = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigation.action)
        assertEquals("maps.example.Navigate", navigation.component?.className)
        // The car's coordinates appear twice, as the position and as the q= query, never the
        // device fix.
        assertEquals("geo:50.0755,14.4378?q=50.0755,14.4378", navigation.dataString)

        // The marker must sit exactly at the fix set in init, so this waits for the own location
        // to reach the map after the dashboard opened.
        host.waitFor { host.viewModel.mapHolder.value?.huaweiMap?.markers?.any { it.tag == "MyLocation" && it.position.latitude == 50.08 && it.position.longitude == 14.42 } == true }
    }
}
