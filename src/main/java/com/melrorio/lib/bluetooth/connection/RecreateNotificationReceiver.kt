/*
 * Rebuilds the connection notification when its delete broadcast arrives, passing the
 * process-wide, lazily built component to CompatUtils.updateNotificationService.
 */
package com.melrorio.lib.bluetooth.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import carbridge.AppBridge as AppComponent
import compat.CompatUtils
import di.InjectionInitializer
import di.InjectionScope
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

class RecreateNotificationReceiver : BroadcastReceiver() {
	companion object {
		val notificationLazy: Lazy<AppComponent> =
			lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectionInitializer(InjectionScope(4), 6))
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		// A null context is ignored, since the update needs one.
		if (context != null) {
			CompatUtils.updateNotificationService(
				context,
				notificationLazy.value,
				true
			)
		}
	}
}
