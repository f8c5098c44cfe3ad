/*
 * Signs in, hands GmsNotificationService a new token, then checks it in two places. It is read
 * from AppPreferences at once, and from the server only after polling, since the registration call
 * completes later.
 */
package com.prirotor.app.service

import app.auth.AppPreferences
import app.misc.MiscAppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** H1: a new Firebase token is stored and, for the signed-in user, registered with the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun newTokenIsRegistered() {
        host.signIn("driver")
        Robolectric.setupService(GmsNotificationService::class.java).onNewToken("gms-token-1")
        // Checked without waiting: the token is stored before onNewToken returns.
        assertEquals("gms-token-1", GlobalContext.get().get<AppPreferences>().pushId)
        // The driver's list must hold exactly this one token.
        host.waitFor { host.server.state().getAsJsonObject("pushIds")?.getAsJsonArray("driver")?.toString() == "[\"gms-token-1\"]" }
    }
}
