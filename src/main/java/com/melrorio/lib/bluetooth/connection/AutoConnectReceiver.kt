/*
 * Reacts to a broadcast by starting the BLE scan service, but only when app services report ready
 * and the active car allows Bluetooth. Both dependencies are companion lazies built once per
 * process from one shared injection scope, so every receiver instance reuses them.
 */
package com.melrorio.lib.bluetooth.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ble.BleConnectionController
import app.main.VehicleCommandProvider as AppComponentImpl
import carbridge.AppBridge as AppComponent
import di.InjectionInitializer
import di.InjectionScope
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import services.AppServices

class AutoConnectReceiver : BroadcastReceiver() {
	companion object {
		private val injectionScope = InjectionScope(3)

		val settingsLazy: Lazy<AppComponent> =
			lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectionInitializer(injectionScope, 4))

		val connectionLazy: Lazy<BleConnectionController> =
			lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectionInitializer(injectionScope, 5))
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		// The component is expected to be the app's own implementation
		settingsLazy.value as AppComponentImpl
		// The readiness check comes first, so the car settings are read only once services are
		// ready.
		if (AppServices.status().isReady()
			&& settingsLazy.value.getActiveCarInfo().bluetoothAllowed
		) {
			connectionLazy.value.startScanService(true, true)
		}
	}
}
