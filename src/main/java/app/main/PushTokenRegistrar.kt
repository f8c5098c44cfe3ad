/*
 * Fetches a push token as a coroutine body and reports it to callback as (token, error). In HMS
 * mode the token is read synchronously, using the app id from the AGConnect config. Otherwise
 * Firebase's token task gets a completion listener, so the result arrives later. Exceptions thrown
 * along either path go to callback with a null token.
 */
package app.main

import kotlinx.coroutines.CoroutineScope
import app.callbacks.DashboardResultHandler
import callback.SuccessListenerAdapter
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.prirotor.app.app.MainActivity
import app.maps.MapConfig
import kotlin.coroutines.Continuation
import logging.AppLogger

class PushTokenRegistrar(
    private val activity: MainActivity, private val callback: DashboardResultHandler
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(
        coroutineScope: CoroutineScope,
        continuation: Continuation<Unit>
    ): Any? {
        if ((activity.lazyLogger.value as MapConfig).isHmsMode()) {
            val context = (activity.lazyLogger.value as MapConfig)
                .context

            try {
                AppLogger.instance.debug("Getting pushToken from HMS")
                // A missing client/app_id yields null, which is passed on to getToken unchanged.
                val appId = AGConnectServicesConfig.fromContext(context)
                    .getString("client/app_id", null)

                callback.invoke(
                    HmsInstanceId.getInstance(context)
                        .getToken(appId, "HCM"), null
                )
            } catch (ex: Exception) {
                AppLogger.instance.error(ex, "Failed to register push notifications with HMS")
                callback.invoke(null, ex)
            }

        } else {
            (activity.lazyLogger.value as MapConfig).run {
                try {
                    AppLogger.instance.debug("Getting pushToken from Firebase")

                    // Only exceptions thrown while requesting the task or adding the listener
                    // reach the catch below. The task's own failure is delivered through its
                    // listener.
                    FirebaseMessaging.getInstance()
                        .token
                        .addOnCompleteListener(
                            SuccessListenerAdapter(
                                callback,
                                29
                            )
                        )
                } catch (ex: Exception) {
                    AppLogger.instance.error(ex, "Failed to register push notifications with Firebase")
                    callback.invoke(null, ex)
                }
            }
        }
        return Unit
    }
}
