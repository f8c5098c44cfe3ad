/*
 * Receives Huawei Push Kit messages and handles them the same way as the Firebase service, through
 * HmsDependencyFactory instead. If either the title or the body is present, the message's data map
 * is copied into a bundle and a system notification is posted whose tap opens MainActivity with
 * those extras. Otherwise the data map gives a car id, a scaled timestamp, a JSON location and a
 * JSON property list for BleStateStore.updateFromResponse. onNewToken stores the token and passes
 * it on only while an authorization exists.
 */
package com.prirotor.app.service

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat

import N5.HmsDependencyFactory
import app.talvevan.model.TalveVanListTypeToken as TalveVanUiState
import app.main.NotificationHelper

import androidx.core.app.NotificationManagerCompat as NotificationSource

import app.main.VehicleCommandProvider

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.google.gson.Gson as j
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity

import java.lang.reflect.Type

import kotlin.LazyThreadSafetyMode

import app.util.mapToString

import app.car3.CarLocationModel

import app.ble.BleStateStore

import app.auth.AuthorizationProvider
import app.auth.AppPreferences
import app.auth.setPushId

import app.media.AccountRepository

import logging.AppLogger

import app.settings.NotificationIdCallback

class HmsNotificationService : HmsMessageService() {
    /**
     * Each lazy asks the factory for the dependency at its index on first use, under a lock; the
     * casts below must match what each index returns.
     */
    private val pushClient: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, HmsDependencyFactory(this, 0))

    private val appConfig: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, HmsDependencyFactory(this, 1))

    private val settings: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, HmsDependencyFactory(this, 2))

    private val tokenStore: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, HmsDependencyFactory(this, 3))

    private val notificationHandler: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, HmsDependencyFactory(this, 4))

    private val gson: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, HmsDependencyFactory(this, 5))

    /**
     * The new token is always saved locally; the authorization check decides whether it is also
     * reported through markNotificationRead.
     */
    override fun onNewToken(token: String) {
        (tokenStore.value as AppPreferences).setPushId(token)
        if ((settings.value as AuthorizationProvider).currentAuthorization != null) {
            (pushClient.value as AccountRepository).markNotificationRead(token, NotificationIdCallback(2))
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLogger.info("HMS onMessageReceived: $remoteMessage (data: ${remoteMessage.dataOfMap.mapToString()})")
        // The base handler runs before this one, after the message is logged.
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.dataOfMap
        // A title or a body alone is enough to post a notification; a message with neither takes
        // the data path.
        if (remoteMessage.notification?.title != null || remoteMessage.notification?.body != null) {
            val bundle = Bundle()
            // Every data entry is copied as a string extra, so the tap intent carries the whole
            // data map.
            for ((key, value) in data!!) {
                bundle.putString(key, value)
            }

            var title = remoteMessage.notification.title
            val message = remoteMessage.notification.body
            var channelId = remoteMessage.notification.channelId

            val intent = Intent()
            intent.putExtras(bundle)
            // This id serves as both the notify id and the PendingIntent request code, so equal
            // ids would replace an earlier notification and its intent.
            val notificationId = (tokenStore.value as AppPreferences).nextNotificationId()
            val lockIntent = Intent(this, MainActivity::class.java)
            // If MainActivity is already open, the activities above it are finished and that
            // instance receives the intent.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            lockIntent.putExtras(intent)
            // The intent is immutable and fires only once.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                lockIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
            )
            // With no channel in the message, the default channel is used.
            if (channelId == null) channelId =
                getString(R.string.default_notification_channel_id)

            val notificationBuilder = NotificationCompat.Builder(
                this,
                channelId
            )
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
            // A missing title is replaced by fixed text.
            if (title == null) {
                NotificationSource.from((appConfig.value as VehicleCommandProvider).context)
                title = "MOTORLY"
            }
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentText(message)
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setDefaults(-1)
            notificationBuilder.setContentIntent(pendingIntent)
            // The channel id is matched against string resources, and the first equal one wins.
            when (channelId) {
                getString(R.string.channel_emergency_id) -> {
                    notificationBuilder.setPriority(1)
                }

                getString(R.string.channel_double_beep_id) -> {
                    // Only the double-beep channel adds the lock_flat raw sound. All three
                    // branches set the priority.
                    notificationBuilder.setPriority(1)
                    // Only the sound bit is removed from the defaults, so the lock_flat sound set
                    // next is the one that plays.
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL and Notification.DEFAULT_SOUND.inv())
                    notificationBuilder.setSound(Uri.parse("android.resource://${this.packageName}/raw/lock_flat"))
                }

                else -> {
                    notificationBuilder.setPriority(1)
                }
            }
            notificationBuilder.setVisibility(1)

            // Channels must exist before notify on Android 8 and later, or the notification is not
            // shown.
            NotificationHelper.createChannels(this)
            val mgr = NotificationManagerCompat.from(this)
            mgr.notify(notificationId, notificationBuilder.build())

        } else {
            try {
                // A missing or non-numeric idCar returns early without logging.
                val idCar = data["idCar"]?.toLongOrNull() ?: return

                // The value is scaled by 1000, so "7" becomes 7000; a non-numeric value gives
                // null.
                val dataTime = data["dataTime"]?.toLongOrNull()?.times(1000)

                val locationAsString = data["location"]
                val propertiesAsString = data["properties"]

                // Location is parsed only when present; otherwise null is passed on.
                val typeLocation = locationAsString?.let {
                    (gson.value as j).fromJson(locationAsString, CarLocationModel::class.java) as CarLocationModel
                }

                val typeProperties = propertiesAsString?.let {
                    // The aliased type token supplies the generic list Type that a plain class
                    // literal cannot carry.
                    val type: Type = TalveVanUiState().type
                    (gson.value as j).fromJson(propertiesAsString, type) as List<Nothing>
                }

                (notificationHandler.value as BleStateStore).updateFromResponse(
                    idCar,
                    typeProperties,
                    typeLocation,
                    null,
                    null,
                    dataTime
                )

            } catch (e: Exception){
                // Parse and cast errors are logged, and the message is then dropped.
                AppLogger.error(e, "Failed to process push data")
            }
        }
    }
}
