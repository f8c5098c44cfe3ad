package com.prirotor.app.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.VendorServer
import java.io.File

/**
 * The start: the manifest's PrirotorApp starts Koin and MainActivity shows InitFragment; with no
 * stored login InitFragment moves on to the Login screen. Also the README's start command: the
 * screen reached is drawn to <build dir>/start/screen.png and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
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
        show(activity.window.decorView)
        controller.pause().stop().destroy()
    }

    /** Writes the window as a PNG beside the test classes' build dir and prints its visible texts. */
    private fun show(window: View) {
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val classes = File(javaClass.getResource("StartTest.class")!!.toURI())
        val file = File(generateSequence(classes) { it.parentFile }.first { it.name == "test-classes" }.parentFile, "start/screen.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file (${bitmap.width}x${bitmap.height})")
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        texts(window).forEach { println("  text: $it") }
    }
}
