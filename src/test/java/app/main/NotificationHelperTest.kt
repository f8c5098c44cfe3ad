/*
 * Creates the notification channels twice on the test application, then checks that the system
 * notification manager holds exactly the three expected channel ids.
 */
package app.main

import android.app.NotificationManager
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** F4: the channels the push notifications are posted to exist once created, and creating them again changes nothing. */
@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {

    @After
    fun stop() {
        // Stops any Koin context left from the test so it does not carry into the next one.
        stopKoin()
    }

    @Test
    fun channelsAreCreatedOnce() {
        val context = RuntimeEnvironment.getApplication()
        NotificationHelper.createChannels(context)
        // This second call is the repeat under test, so it must add no channel.
        NotificationHelper.createChannels(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Comparing as sets ignores order, while an extra or missing channel id still fails.
        assertEquals(setOf("default", "emergency", "double_beep"), manager.notificationChannels.map { it.id }.toSet())
    }
}
