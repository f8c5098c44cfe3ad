/*
 * Implements AppBridge by reading the active car and user state from the secondary repository that
 * RegistryHolder returns. It also builds lock and unlock PendingIntents for
 * RemoteCommandsActivity. getActiveCarInfo reads the repository again for each field.
 * getMobileDeviceGuid resolves the user GUID first and then the per-user device GUID, caching both
 * in repository fields. The companion object sets up two synchronized lazies that share one
 * RegistryHolder.
 */
package app.main

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.util.removeWhitespace
import app.main.KoinComponentHolder as RegistryHolder
import carbridge.ActiveCarInfo
import carbridge.AppBridge
import com.prirotor.app.app.MainActivity
import com.prirotor.app.app.RemoteCommandsActivity
import logging.AppLogger
import java.util.Locale
import java.util.UUID

class VehicleCommandProvider(
    val context: Context
) : AppBridge() {

    var activity: MainActivity? = null

    override fun getActiveCarInfo(): ActiveCarInfo {
        val carId = RegistryHolder.getSecondaryRepository().activeCarId
        val capabilities = RegistryHolder.getSecondaryRepository().activeCarBoxInfo

        // Bluetooth is reported false when there is no box info. The name is filled from the
        // ActiveCarName preference and written back when the field is null, and the four key
        // fields are null without box info.
        return ActiveCarInfo(
            carId,
            capabilities?.canUseBluetooth(
                RegistryHolder.getSecondaryRepository().activeCarCapabilities,
                RegistryHolder.getSecondaryRepository().activeCarRequestsTakeover
            ) ?: false,
            RegistryHolder.getSecondaryRepository().run {
                if (activeCarName == null) {
                    if (preferences.contains("ActiveCarName")) {
                        activeCarName = preferences.getString("ActiveCarName", null)
                    }
                }
                return@run activeCarName
            },
            RegistryHolder.getSecondaryRepository().activeCarBoxInfo?.publicId,
            RegistryHolder.getSecondaryRepository().activeCarBoxInfo?.publicKey,
            RegistryHolder.getSecondaryRepository().activeCarBoxInfo?.firstTemporaryKey,
            RegistryHolder.getSecondaryRepository().activeCarBoxInfo?.secondTemporaryKey
        )
    }

    override fun getLocale(): Locale {
        return Locale.getDefault()
    }

    /**
     * The request code comes from a random UUID's hash, so separate calls almost never share a
     * request code.
     */
    override fun getLockIntent(): PendingIntent {
        return PendingIntent.getActivity(
                context,
                UUID.randomUUID().hashCode(),
            Intent(context, RemoteCommandsActivity::class.java)
                .setAction("com.prirotor.app.action.ACTION_LOCK_CAR")
                .addFlags(335544320),
            201326592
        )
    }

    override fun getMobileDeviceGuid(): String? {
        val repository = RegistryHolder.getSecondaryRepository()
        // The user GUID is cached in currentUserGuid, filled from the CurrentUserGUID preference on
        // first use.
        if (repository.currentUserGuid == null) {
            repository.currentUserGuid = repository.preferences.getString("CurrentUserGUID", null)
        }
        val userGuid = repository.currentUserGuid
        AppLogger.instance.debug("getMobileDeviceGuid(userGuid: $userGuid)")

        // Without a user GUID, no device GUID is looked up or restored.
        if (userGuid == null) return null

        // A cached device GUID skips this lookup. Otherwise it is read from mobilePreferences
        // under a per-user key. For example, a user GUID whose first character after
        // removeWhitespace is "d" gives a key starting with MobileDeviceGUID_D.
        if (repository.mobileDeviceGuid == null) {
            val preferences = repository.mobilePreferences.value as SharedPreferences
            // Key suffix: formatted user GUID with an upper-case first letter, trimmed
            val normalizedUserGuid = userGuid.removeWhitespace()
                ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString() }
                ?.trim()
            val key = "MobileDeviceGUID_$normalizedUserGuid"
            val deviceGuid = preferences.getString(key, null)
            repository.mobileDeviceGuid = deviceGuid
            // Only whether a value was found is logged, as *** or null.
            AppLogger.instance.debug("getMobileDeviceGuid read from securePreferences: ${if (repository.mobileDeviceGuid != null) "***" else null}")
        }

        // Fallback: a GUID stored under the global MobileDeviceGUID key is saved for this user.
        if (repository.mobileDeviceGuid == null) {
            val legacyGuid = repository.preferences.getString("MobileDeviceGUID", null)
            if (legacyGuid != null) {
                // The result below is read back from mobileDeviceGuid, so it reflects whatever
                // setMobileDeviceGuid stores there.
                repository.setMobileDeviceGuid(
                    userGuid,
                    legacyGuid
                )
                AppLogger.instance.debug("getMobileDeviceGuid restored from legacyMobileDeviceGuid: ***")
            }

        }

        // Null if neither lookup filled the field.
        val result = repository.mobileDeviceGuid

        AppLogger.instance.debug("getMobileDeviceGuid final result: ${if (result != null) "***" else null}")

        return result
    }

    override fun getUnlockIntent(): PendingIntent {
        return PendingIntent.getActivity(
                context,
            UUID.randomUUID().hashCode(),
            Intent(context, RemoteCommandsActivity::class.java).apply {
                this.setAction("com.prirotor.app.action.ACTION_UNLOCK_CAR")
                this.addFlags(335544320)
            },
            201326592
        )
    }

    companion object {
        @JvmField
        val stateLazy: Lazy<Any?>

        @JvmField
        val preferencesLazy: Lazy<Any?>

        init {
            // Both lazies share this one RegistryHolder. SYNCHRONIZED mode lets only one thread
            // run each initializer on first access.
            val registryHolder = RegistryHolder()
            stateLazy = lazy(
                LazyThreadSafetyMode.SYNCHRONIZED,
                ServiceProvider(registryHolder, 1)
            )

            preferencesLazy = lazy(
                LazyThreadSafetyMode.SYNCHRONIZED,
                ServiceProvider(registryHolder, 2)
            )
        }
    }
}
