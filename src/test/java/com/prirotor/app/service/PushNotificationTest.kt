package com.prirotor.app.service

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.misc.MiscAppHost
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H2: a notification message is shown on the channel it names, which the app has created. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun notificationShownOnItsChannel() {
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Car 101")
            putString("gcm.n.body", "The car was unlocked")
            putString("gcm.n.android_channel_id", "emergency")
            putString("idCar", "101")
        })
        Robolectric.setupService(GmsNotificationService::class.java).onMessageReceived(message)

        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(0)
        assertNotNull(notification)
        assertEquals("emergency", notification.channelId)
        assertEquals("Car 101", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertNotNull(manager.getNotificationChannel("emergency"))
        assertNotNull(manager.getNotificationChannel("default"))
        assertNotNull(manager.getNotificationChannel("double_beep"))
    }
}
