package push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.prirotor.app.R

/**
 * The three channels the push services post to: the default one, the emergency one and the
 * double-beep one (with the lock_flat sound). Creating a channel again leaves it as it is.
 */
object PushChannels {
    @JvmStatic
    fun create(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(
            NotificationChannel(context.getString(R.string.default_notification_channel_id), context.getString(R.string.channel_default_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
        manager.createNotificationChannel(
            NotificationChannel(context.getString(R.string.channel_emergency_id), context.getString(R.string.channel_emergency_name), NotificationManager.IMPORTANCE_HIGH)
        )
        val doubleBeep = NotificationChannel(context.getString(R.string.channel_double_beep_id), context.getString(R.string.channel_double_beep_name), NotificationManager.IMPORTANCE_HIGH)
        doubleBeep.setSound(
            Uri.parse("android.resource://${context.packageName}/raw/lock_flat"),
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
        )
        manager.createNotificationChannel(doubleBeep)
    }
}
