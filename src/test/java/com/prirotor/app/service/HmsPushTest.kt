/*
 * Drives HmsNotificationService, created through Robolectric, after signing in as "driver". It
 * receives a new token, then a message with notification and data parts, then a data-only message,
 * in that order. Each step is checked where its effect lands: the server's pushIds, the posted
 * notification's channel, and the car state held in BleStateStore.
 */
package com.prirotor.app.service

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import app.ble.BleStateStore
import app.misc.MiscAppHost
import com.huawei.hms.push.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H1-H3 through Huawei's push (its stand-in): token registered, notification shown, data applied. */
@RunWith(RobolectricTestRunner::class)
class HmsPushTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun tokenNotificationAndData() {
        host.signIn("driver")
        val service = Robolectric.setupService(HmsNotificationService::class.java)
        service.onNewToken("hms-token-1")
        // Registration finishes later, so the server's state is polled until the driver's list
        // holds exactly this one token.
        host.waitFor { host.server.state().getAsJsonObject("pushIds")?.getAsJsonArray("driver")?.toString() == "[\"hms-token-1\"]" }

        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putBundle("notification", Bundle().apply { putString("title", "Car 102"); putString("body", "Low fuel") })
            putBundle("data", Bundle().apply { putString("idCar", "102"); putString("action", "carUpdated") })
        }))
        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The message names no channel, and the one notification posted is expected on "default".
        assertEquals("default", shadowOf(manager).allNotifications.single().channelId)

        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putBundle("data", Bundle().apply {
                putString("idCar", "102")
                putString("properties", "[{\"key\": \"DRIVER_NAME\", \"value\": \"Huawei Driver\", \"changedOn\": 1751400000}]")
            })
        }))
        // The car id arrives as the string "102" and is read back here as the number 102.
        assertEquals("Huawei Driver", GlobalContext.get().get<BleStateStore>().getOrCreateState(102).driverName)
    }
}
