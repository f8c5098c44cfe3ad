/*
 * Runs the shell's tests against a MiscAppHost that is created and signed in as "driver" before
 * each test and stopped after it, so every test starts from a fresh signed-in activity. Tests act
 * through the host (drawer taps, restarts) or call the activity directly. They then poll with
 * waitFor, since navigation, snackbars and browser launches land after the call returns. The error
 * test reads the result through the private snackbarText helper.
 */
package com.prirotor.app.app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsService
import app.misc.MiscAppHost
import com.google.android.material.snackbar.Snackbar
import com.prirotor.app.R
import errors.ApiException
import errors.AuthExpiredException
import errors.ResponseException
import errors.ServerErrorException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Response

/** A2: each drawer item opens its destination, Logout asks first, Custom Tabs connections end with the activity; A3: handleError's message by the error's type. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private lateinit var host: MiscAppHost

    /**
     * Sign-in runs here, before every test, because the drawer and handleError tests need a
     * signed-in activity.
     */
    @Before
    fun start() {
        host = MiscAppHost()
        host.signIn("driver")
    }

    @After
    fun stop() = host.stop()

    @Test
    fun drawerItemsOpenTheirDestinations() {
        mapOf(
            R.id.cars to R.id.carsFragment, R.id.reservations to R.id.reservationsFragment, R.id.help to R.id.helpFragment,
            R.id.contact to R.id.contactFragment, R.id.about to R.id.aboutFragment,
        ).forEach { (item, destination) ->
            host.drawer(item)
            // mapOf keeps insertion order, so the loop visits Cars first and About last. Polling
            // is needed because the destination changes after drawer() returns.
            host.waitFor { host.activity.navController.currentDestination?.id == destination }
        }
        host.drawer(R.id.portal)
        // Portal opens an external page instead of a destination, so the check is on the opened
        // URL, not on the nav controller.
        host.waitFor { host.opened("https://app.vendor.example/dashboard/") }

        host.drawer(R.id.logout)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(host.activity.getString(R.string.logout_message), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // The destination is still About, the last one from the loop: neither Portal nor the
        // unconfirmed Logout dialog changes it.
        assertEquals(R.id.aboutFragment, host.activity.navController.currentDestination?.id)
    }

    @Test
    fun handleErrorShowsTheMessageOfItsBranch() {
        val activity = host.activity
        // For this error the expected text is the response's own message, not a string resource.
        val notFound = ResponseException(null, Response.error<Any>(404, "".toResponseBody()))
        // Cases run in list order, and each must become the newest snackbar; a plain exception
        // shows its own message. The auth case is last, and the check after the loop depends on
        // its sign-out.
        listOf(
            SocketTimeoutException() to activity.getString(2131886312),
            UnknownHostException() to activity.getString(2131886538),
            ApiException("code 17") to activity.getString(2131886685),
            notFound to notFound.response.message(),
            ServerErrorException(null, Response.error<Any>(500, "".toResponseBody())) to activity.getString(2131886547),
            IllegalStateException("boom") to "boom",
            null to activity.getString(2131886687),
            AuthExpiredException("expired") to activity.getString(2131886539),
        ).forEach { (error, message) ->
            activity.handleError(error)
            // snackbarText reads only the newest snackbar, so earlier ones still on screen don't
            // match.
            host.waitFor { snackbarText() == message }
        }
        // The auth branch also signs out: back to Login.
        host.waitFor { activity.navController.currentDestination?.id == R.id.loginFragment }
    }

    @Test
    fun customTabsConnectionsEndWithTheActivity() {
        // A browser with a Custom Tabs service is installed; each activity started after it binds both connections.
        val browser = ComponentName("org.example.browser", "Browser")
        val tabs = ComponentName("org.example.browser", "TabsService")
        val packages = shadowOf(host.activity.packageManager)
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http") })
        packages.addServiceIfNotPresent(tabs)
        packages.addIntentFilterForService(tabs, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        val app = shadowOf(host.activity.application)
        // Makes bindService for the tabs component connect with an empty Binder instead of
        // failing.
        app.setComponentNameAndServiceForBindService(tabs, Binder())
        // Restarting creates a new activity while the browser and service exist; the first
        // activity was created before they were added.
        host.restart()
        // idle runs the queued main-looper work so the binds complete before they are counted.
        host.idle()
        assertEquals(2, app.boundServiceConnections.size)
        // The destroyed activity's two are released; only the new activity's stay bound.
        host.restart()
        host.idle()
        // The count is the same after a second restart; if the destroyed activity kept its
        // connections, it would be 4.
        assertEquals(2, app.boundServiceConnections.size)
    }

    /** The text of the snackbar shown last in the activity's coordinator. */
    private fun snackbarText(): String? {
        val root = host.activity.binding.coordinator
        // Returns null when the coordinator has no snackbar child; lastOrNull picks the snackbar
        // added most recently.
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Snackbar.SnackbarLayout>().lastOrNull()
            ?.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }
}
