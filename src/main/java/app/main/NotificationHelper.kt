package app.main

import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.prirotor.app.R

/**
 * The notification channels the push messages are posted to (GmsNotificationService,
 * HmsNotificationService): the default one, the emergency one and the double beep one (with the
 * lock_flat sound). Creating them again changes nothing, so this may run at every start.
 */
object NotificationHelper {
    fun createChannels(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannelsCompat(
            listOf(
                NotificationChannelCompat.Builder(
                    context.getString(R.string.default_notification_channel_id),
                    NotificationManagerCompat.IMPORTANCE_DEFAULT
                ).setName(context.getString(R.string.channel_default_name)).build(),
                NotificationChannelCompat.Builder(
                    context.getString(R.string.channel_emergency_id),
                    NotificationManagerCompat.IMPORTANCE_HIGH
                ).setName(context.getString(R.string.channel_emergency_name)).build(),
                NotificationChannelCompat.Builder(
                    context.getString(R.string.channel_double_beep_id),
                    NotificationManagerCompat.IMPORTANCE_HIGH
                ).setName(context.getString(R.string.channel_double_beep_name)).setSound(
                    Uri.parse("android.resource://${context.packageName}/raw/lock_flat"),
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                ).build(),
            )
        )
    }
}
