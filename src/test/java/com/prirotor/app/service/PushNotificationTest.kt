/*
 * Sends one notification message through the host and inspects NotificationManager through its
 * Robolectric shadow. It checks the single posted notification, its channel and title, and the
 * three channels the app creates.
 */
package com.prirotor.app.service

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import app.misc.MiscAppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H2: a notification message is shown on the channel it names, which the app has created. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val host = MiscAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun notificationShownOnItsChannel() {
        // The gcm.n. keys carry the notification part in the message's data form. gcm.n.e set to
        // "1" marks it as a notification, and android_channel_id picks the channel.
        host.push("gcm.n.e" to "1", "gcm.n.title" to "Car 101", "gcm.n.body" to "The car was unlocked",
            "gcm.n.android_channel_id" to "emergency", "idCar" to "101")

        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if the message posted no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertNotNull(notification)
        assertEquals("emergency", notification.channelId)
        assertEquals("Car 101", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        // All three channels are expected to exist, not only the one this message used.
        assertNotNull(manager.getNotificationChannel("emergency"))
        assertNotNull(manager.getNotificationChannel("default"))
        assertNotNull(manager.getNotificationChannel("double_beep"))
    }
}
