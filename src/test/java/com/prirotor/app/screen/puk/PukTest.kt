package com.prirotor.app.screen.puk

import android.widget.TextView
import app.misc.MiscAppHost
import com.prirotor.app.screen.dashboard.DashboardFragment
import databinding.DetailFormBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * B5: signing in as the stand-in's `puk` user (requirePuk) opens the PUK screen; a wrong PUK shows
 * the stand-in's error and keeps the screen, the right one (482913) unlocks the account and moves on
 * to the dashboard.
 */
@RunWith(RobolectricTestRunner::class)
class PukTest {
    private val host = MiscAppHost()

    @After
    fun stop() = host.stop()

    private fun requirePuk() = host.server.state().getAsJsonArray("users")
        .map { it.asJsonObject }.first { it.get("_login").asString == "puk" }.get("requirePuk").asBoolean

    @Test
    fun pukScreenUnlocksTheAccount() {
        host.browse("puk") // the custom tab's browser, signing in as puk
        host.waitFor { host.screen() is PukFragment }
        val binding = (host.screen() as PukFragment).binding as DetailFormBinding

        // The confirm button is the binding's cancelButton field (binding_5; the names don't follow the ids).
        binding.input.setText("111111")
        binding.cancelButton.performClick()
        host.waitFor { host.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() == "Wrong PUK" }
        assertTrue(host.screen() is PukFragment)
        assertTrue(requirePuk())

        binding.input.setText("482913")
        binding.cancelButton.performClick()
        host.waitFor { host.screen() is DashboardFragment }
        assertEquals(false, requirePuk())
    }
}
