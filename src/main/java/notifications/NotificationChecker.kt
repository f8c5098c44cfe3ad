package notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the app's notifications are switched on (the system's app settings). */
class NotificationChecker(private val context: Context) {
    fun areEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
