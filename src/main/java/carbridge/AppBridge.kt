package carbridge

import android.app.PendingIntent
import java.util.Locale

/**
 * What the Bluetooth connection (service, manager, receivers) asks of the app.
 */
abstract class AppBridge {
    abstract fun getActiveCarInfo(): ActiveCarInfo

    abstract fun getLocale(): Locale

    /** Opens the app to lock the car (the notification's first action). */
    abstract fun getLockIntent(): PendingIntent

    /** Opens the app to unlock the car (the notification's second action). */
    abstract fun getUnlockIntent(): PendingIntent

    abstract fun getMobileDeviceGuid(): String?

    /**
     * The installation id the box authorizes: the mobile device GUID as 32 hex digits (without
     * its dashes).
     */
    fun getInstallationId(): String? = getMobileDeviceGuid()?.replace("-", "")
}
