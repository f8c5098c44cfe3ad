package com.prirotor.app.app

import android.os.Looper
import app.http.ServerSettings
import com.prirotor.app.screen.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/**
 * The start: the manifest's PrirotorApp starts Koin and MainActivity shows InitFragment; with no
 * stored login InitFragment moves on to the Login screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: VendorServer

    @Before
    fun start() {
        server = VendorServer.start(0)
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
    }

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun noStoredLoginOpensLogin() {
        // Launched as the launcher does: the manifest's Application, then MainActivity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(activity.application is PrirotorApp)
        var destination = 0
        var primary: Any? = null
        // The stored login is read on a background thread, then the main thread navigates.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            destination = activity.navController.currentDestination?.id ?: 0
            primary = activity.supportFragmentManager.findFragmentByTag("nav_host_fragment")
                ?.childFragmentManager?.primaryNavigationFragment
            if (destination == 2131231251 && primary is LoginFragment) break
            Thread.sleep(20)
        }
        assertEquals(2131231251, destination)
        assertTrue(primary is LoginFragment)
        // The splash is no longer held once InitFragment has decided.
        assertTrue(!activity.shouldKeepOnScreen())
        controller.pause().stop().destroy()
    }
}
