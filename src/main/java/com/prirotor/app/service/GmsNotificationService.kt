/*
 * Receives Firebase Cloud Messaging pushes and either displays them or applies them as car data. A
 * message with a notification payload becomes a system notification whose tap opens MainActivity
 * with the message extras. Any other message is read as a car id, a timestamp, a location and a
 * property list, which go to BleStateStore.updateFromResponse. Six dependencies are resolved
 * lazily from GmsDependencyFactory by index and cast at each use. onNewToken stores a new push
 * token and, while an authorization exists, also passes it to markNotificationRead.
 */
package com.prirotor.app.service

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

import app.settings.NotificationIdCallback

import N5.GmsDependencyFactory
import app.talvevan.model.TalveVanListTypeToken

import androidx.core.app.NotificationManagerCompat as NotificationSource

import app.main.VehicleCommandProvider

import app.main.NotificationHelper

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.google.firebase.messaging.FirebaseMessagingService
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity

import app.car3.CarLocationModel

import java.lang.reflect.Type

import kotlin.LazyThreadSafetyMode

import app.util.mapToString

import app.ble.BleStateStore

import app.auth.AuthorizationProvider
import app.auth.AppPreferences
import app.auth.setPushId

import app.media.AccountRepository

import logging.AppLogger

/**
 * Firebase push entry point: shows notification messages and applies car data
 * from data messages.
 */
class GmsNotificationService : FirebaseMessagingService() {

    /**
     * SYNCHRONIZED lets callbacks on different threads share one instance; the index picks what
     * the factory returns, and every cast below must match it.
     */
    private val pushClient: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, GmsDependencyFactory(this, 0))

    private val appConfig: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, GmsDependencyFactory(this, 1))

    private val settings: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, GmsDependencyFactory(this, 2))

    private val tokenStore: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, GmsDependencyFactory(this, 3))

    private val notificationHandler: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, GmsDependencyFactory(this, 4))

    private val gson: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, GmsDependencyFactory(this, 5))

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLogger.info(
            "GMS onMessageReceived: $remoteMessage (data: ${remoteMessage.data.mapToString()})"
        )

        // Extras can be null, so an empty Bundle keeps putExtras below from receiving null.
        val bundle: Bundle = remoteMessage.toIntent().extras ?: Bundle()
        // Builds the notification part from the bundle on first access
        val notification = remoteMessage.notification
        if (notification != null) {
            val intent = Intent()
            intent.putExtras(bundle)
            // The same id is used as the notify id and as the PendingIntent request code; two
            // messages with equal ids would replace each other's notification and intent.
            val notificationId = (tokenStore.value as AppPreferences).nextNotificationId()
            val lockIntent = Intent(this, MainActivity::class.java)
            // If MainActivity is already in the task, the activities above it are finished instead
            // of a new copy being stacked.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            lockIntent.putExtras(intent)
            // FLAG_IMMUTABLE fixes the extras so other apps cannot change them, and FLAG_ONE_SHOT
            // lets the intent fire only once.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                lockIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
            )
            // A message with no channel goes to the default channel.
            val channelId = notification.channelId ?: getString(R.string.default_notification_channel_id)

            val notificationBuilder = NotificationCompat.Builder(
                this,
                channelId
            )
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
            var title = notification.title
            // A missing title is replaced by fixed text, so the notification always has a title.
            if (title == null) {
                NotificationSource.from((appConfig.value as VehicleCommandProvider).context)
                title = "MOTORLY"
            }
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentText(notification.body)
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setDefaults(-1)
            notificationBuilder.setContentIntent(pendingIntent)


            notificationBuilder.run {
                // Channel ids are compared with string resources at run time, and the first match
                // wins.
                when (channelId) {
                    getString(R.string.channel_emergency_id) -> {
                        setPriority(1)
                    }

                    // The double-beep channel also gets the lock_flat raw sound. The other
                    // channels set only the priority.
                    getString(R.string.channel_double_beep_id) -> {
                        setPriority(1)
                        // Only the sound bit is removed from the defaults set earlier, so the
                        // default sound does not play over the custom sound.
                        setDefaults(NotificationCompat.DEFAULT_ALL and NotificationCompat.DEFAULT_SOUND.inv())
                        setSound(Uri.parse("android.resource://$packageName/raw/lock_flat"))
                    }

                    else -> {
                        setPriority(1)
                    }
                }
                setVisibility(1)
            }
            // Channels are created before notify because, from Android 8, a notification posted to
            // a channel that does not exist is not shown.
            NotificationHelper.createChannels(this)
            val managerCompat = NotificationManagerCompat.from(this)
            managerCompat.notify(notificationId, notificationBuilder.build())

        } else {
            try {
                // A missing or non-numeric idCar returns early, and the message is dropped without
                // a log.
                val idCar = remoteMessage.data["idCar"]?.toLongOrNull() ?: return

                // The value is scaled by 1000, so "12" becomes 12000; a non-numeric value gives
                // null instead of an error.
                val dataTime = remoteMessage.data["dataTime"]?.toLongOrNull()?.times(1000)

                val locationAsString = remoteMessage.data["location"]
                val propertiesAsString = remoteMessage.data["properties"]

                // Location is parsed only when present; otherwise null is passed on.
                val typeLocation = locationAsString?.let {
                    (gson.value as com.google.gson.Gson).fromJson(locationAsString, CarLocationModel::class.java) as CarLocationModel
                }

                val typeProperties = propertiesAsString?.let {
                    // The type token supplies the generic list Type, because a plain class literal
                    // would lose the element type.
                    val type: Type = TalveVanListTypeToken().type
                    (gson.value as com.google.gson.Gson).fromJson(propertiesAsString, type) as List<Nothing>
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
                // JSON or cast errors are logged, and the message is then dropped.
                AppLogger.error(e, "Failed to process push data")
            }
        }
    }

    override fun onNewToken(token: String) {
        (tokenStore.value as AppPreferences).setPushId(token)
        // The token is always stored, but it goes to the server only while an authorization
        // exists.
        if ((settings.value as AuthorizationProvider).currentAuthorization != null) {
            (pushClient.value as AccountRepository).markNotificationRead(token, NotificationIdCallback(1))
        }
    }
}
