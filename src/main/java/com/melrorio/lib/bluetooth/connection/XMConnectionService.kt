/*
 * Keeps a Bluetooth LE link to the active car alive as an Android service. Start intents deliver
 * the car id, keys and target id; onStartCommand stores them and calls startScanning, which runs a
 * filtered scanner and a retry timer until the connection state is CONNECTED. updateNotification
 * runs after most state changes and decides whether to cancel the notification, promote it to
 * foreground, refresh it, or skip a rebuild that would match the last one. Connection failures go
 * to reportConnectionError, which escalates from a retry timer to a dialog. Shared flags are
 * atomics, and foreground promotion moves from pending to active.
 */
package com.melrorio.lib.bluetooth.connection

import android.app.ActivityManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.content.Context
import android.content.pm.ServiceInfo
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import ble.uart.ServiceCallback as ConnectionListener
import ble.uart.ConnectionState
import ble.uart.DeviceScanner as ScanManager
import ble.ServiceLazyFactory
import ble.ServiceTimer
import ble.uart.UartBleManager
import app.ble.BleConnectionController
import app.main.VehicleCommandProvider as AppComponentImpl
import carbridge.AppBridge as AppComponent
import com.prirotor.app.app.MainActivity
import com.prirotor.app.R
import compat.CompatUtils
import logging.AppLogger
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat as BleScanner
import no.nordicsemi.android.support.v18.scanner.ScanFilter as DeviceFilter
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import services.AppServices
import ui.isActivityAlive
import util.bundleToString
import util.observe
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

class XMConnectionService : Service() {
	companion object {
		/**
		 * Shared across instances: set true when the notification is cancelled for lack of a
		 * connection or Bluetooth, and false again when a normal start command runs.
		 */
		val serviceIdle = AtomicBoolean(true)
		val lastActivityTime = AtomicLong(0)
	}

	/**
	 * scanTimer re-triggers scanning after each startScanning, and errorTimer is re-armed on early
	 * connection errors. Each is cancelled before it is replaced, so at most one of each is
	 * pending.
	 */
	var scanTimer: CountDownTimer? = null
	var errorTimer: CountDownTimer? = null

	/**
	 * Each dependency is built by ServiceLazyFactory on first access and then reused for the
	 * service's lifetime. The synchronized mode lets timers, callbacks and start commands reach
	 * them from any thread.
	 */
	val appComponentLazy: Lazy<AppComponent> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLazyFactory(this, 0))
	val scannerLazy: Lazy<ScanManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLazyFactory(this, 1))
	val bleManagerLazy: Lazy<UartBleManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLazyFactory(this, 2))
	val adapterManagerLazy: Lazy<BleConnectionController> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLazyFactory(this, 3))

	fun getAppComponent() = appComponentLazy.value
	fun getBleManager() = bleManagerLazy.value
	fun getAdapterManager() = adapterManagerLazy.value

	/**
	 * Set by a start command that asks for foreground mode. updateNotification then calls
	 * startForeground and moves the state to foregroundActive. While either flag is set,
	 * updateNotification does not cancel the notification.
	 */
	val foregroundPending: AtomicBoolean = AtomicBoolean(false)

	/**
	 * Values are copied from start-intent extras, and a start without an extra keeps the stored
	 * value. publicId becomes the scanner's target address, and scanning needs it.
	 */
	val lastCarId = AtomicReference<Long?>(null)
	val publicId = AtomicReference<String?>(null)
	val publicKey = AtomicReference<String?>(null)
	val tempKey1 = AtomicReference<String?>(null)
	val tempKey2 = AtomicReference<String?>(null)

	val foregroundActive = AtomicBoolean(false)
	val autoConnectRequested = AtomicBoolean(false)

	/**
	 * There is one instance of each receiver per service, so the unregister-then-register steps
	 * below act on the same object.
	 */
	val autoConnectReceiver = AutoConnectReceiver()
	val recreateReceiver = RecreateNotificationReceiver()

	/**
	 * Error escalation state, cleared together by resetConnectionError.
	 */
	val connectionErrorCount = AtomicInteger(0)
	val errorExplained = AtomicBoolean(false)
	val adapterRestarted = AtomicBoolean(false)

	/**
	 * Escalates repeated connection errors. For example, calls one and two re-arm the error timer,
	 * and call three marks the adapter restart as done. From call four on, it tries to show the
	 * connection-broken dialog; once the dialog shows, later calls return at once until
	 * resetConnectionError.
	 */
	fun reportConnectionError() {
		if (errorExplained.get()) {
			AppLogger.logger.debug("reportConnectionError | Already explained")
			return
		}

		val errorCount = connectionErrorCount.incrementAndGet()

		AppLogger.logger.debug("reportConnectionError | errorCount: $errorCount / 3")

		if (errorCount >= 3) {
			if (!adapterRestarted.get()) {
				AppLogger.logger.info("reportConnectionError | About to restart bluetooth adapter")
				getAdapterManager()
				// The adapter restart itself does nothing but log
				AppLogger.logger.info("restartAdapter | This is no-op for now; seems to cause issues on certain phones")
				adapterRestarted.set(true)
			} else {
				AppLogger.logger.debug("reportConnectionError | Atempting to show broken error message")
				val component = getAppComponent()
				// Once the dialog is dismissed the service checks its connection again.
				val messageCallback = { runScheduledCheck() }
				val appComponent = component as AppComponentImpl
				var activity: MainActivity? = appComponent.activity
				// A dead activity is treated as absent, so no dialog is shown and errorExplained
				// stays false, and the next error tries again.
				if (!isActivityAlive(activity)) {
					activity = null
				}
				activity?.let {
					val connectionBroken = appComponent.context.getString(R.string.message_connection_broken)
					it.showMessageDialog(
						connectionBroken,
						messageCallback
					)
					AppLogger.logger.debug("reportConnectionError | Broken error message shown")
					errorExplained.set(true)
				}
			}
		} else {
			AppLogger.logger.debug("reportConnectionError | Cancelling timer")
			// Cancelling before restarting keeps only one error timer pending.
			errorTimer?.cancel()
			errorTimer = ServiceTimer(this, 0).start()
		}
	}

	/**
	 * Zeroes the counter and both flags so escalation starts over; startScanning calls it when the
	 * scan target changes.
	 */
	fun resetConnectionError() {
		AppLogger.logger.debug("resetConnectionError")
		errorTimer?.cancel()
		errorExplained.set(false)
		adapterRestarted.set(false)
		connectionErrorCount.set(0)
	}

	val connectionCallback = ConnectionListener(this, 0)

	/**
	 * Runs when the scan timer ends (and after the connection-broken dialog): checks again whether
	 * to scan.
	 */
	fun runScheduledCheck() {
		startScanning()
	}

	/**
	 * While already connected this only refreshes the notification. Without a publicId it stops
	 * the service instead of scanning.
	 */
	fun startScanning() {
		updateNotification()
		if (getBleManager().connectionState.value != ConnectionState.CONNECTED) {
			val publicId = publicId.get()
			if (publicId != null) {
				// The listener is added on each scan attempt and removed in the teardown below and
				// on a stop command.
				getAdapterManager().addStatusListener(connectionCallback)
				// Escalation restarts only when the target changes, so repeated scans for the same
				// car keep counting errors.
				if (scannerLazy.value.targetAddress != publicId) {
					resetConnectionError()
				}

				val scanner = scannerLazy.value

				// The scanner's own timer is dropped so it cannot fire against the new target.
				scanner.timer?.cancel()
				scanner.timer = null
				scanner.targetAddress = publicId
				scanner.connectionService = this

				// return@scan leaves only this labelled block, so the scan timer below is re-armed
				// whether the scan starts, is kept or fails.
				run scan@{
					if (!scanner.isBluetoothOrLocationOff()) {
						// Debounce scanner restarts
						val now = System.currentTimeMillis()
						// lastFoundTime is set at each scan start below, so this measures the time
						// since the last start.
						val sinceLastStart = now - scanner.lastFoundTime.get()
						val sinceLastSuccessfulScan = now - scanner.lastMismatchTime.get()

						if (scanner.scanner2 != null) {
							// Keep a running scanner unless both the last start and the last successful scan are older than the threshold
							val threshold = 5 * 60 * 1000L
							// Example: a scan started 2 minutes ago gives 120000 ms, which is
							// under 300000, so the running scan is kept. It is rebuilt only when
							// both values reach 5 minutes.
							if (sinceLastStart < threshold || sinceLastSuccessfulScan < threshold) {
								return@scan
							}

							AppLogger.logger.info("Scanner restart allowed (sinceLastStart: $sinceLastStart, sinceLastSuccessfulScan: $sinceLastSuccessfulScan, threshold: $threshold)")
						}

						AppLogger.logger.info("Fresh start($publicId, $this)")

						scanner.updateScanning(true, false)
						scanner.scanner2 = BleScanner.getScanner()
						// configuredDelay is 0, so power save gets 2000 and 3000 ms.
						val configuredDelay = 0L
						val settingsBuilder = ScanSettings.Builder()
							.setScanMode(1)
							.setCallbackType(1)
							.setReportDelay(1000L)
							.setMatchMode(1)
							.setNumOfMatches(3)
							.setLegacy(true)
							.setPhy(255)
							.setUseHardwareFilteringIfSupported(true)
							.setUseHardwareBatchingIfSupported(false)
							.setUseHardwareCallbackTypesIfSupported(true)
							.setMatchOptions(10000L, 10000L)
							.setPowerSave(
								if (configuredDelay == 0L) 2000L else configuredDelay,
								if (configuredDelay == 0L) 3000L else configuredDelay
							)
							.build()
						// Only devices advertising the UART service UUID are reported.
						val filters: MutableList<DeviceFilter> = ArrayList()
						filters.add(
							DeviceFilter.Builder()
								.setServiceUuid(UartBleManager.UART_SERVICE_UUID)
								.build()
						)
						try {
							// Stopping first keeps the same callback from being registered twice
							// on a reused scanner.
							scanner.scanner2?.stopScan(scanner.callback)
							scanner.scanner2?.startScan(filters, settingsBuilder, scanner.callback, Handler(Looper.getMainLooper()))
							// The time is recorded only after startScan returns, so a failed start
							// does not count toward the 5-minute check.
							scanner.lastFoundTime.set(System.currentTimeMillis())
							return@scan
						} catch (e: Exception) {
							AppLogger.logger.error(e, "Failed to start scan")
							// Clearing scanner2 makes the next call start fresh instead of keeping
							// this scanner, and execution falls through to the teardown.
							scanner.scanner2 = null
						}
					}

					// No scan is running from here on; stop scanning and drop the listener
					scanTimer?.cancel()
					scannerLazy.value.updateScanning(false, false)
					getAdapterManager().removeStatusListener(connectionCallback)
					updateNotification()
				}

				// Runs after every path through the block, so each call that reaches here
				// schedules a new check.
				scanTimer?.cancel()
				scanTimer = ServiceTimer(this, 1).start()

				return
			}

			// Not connected and no target known: the service is stopped.
			CompatUtils.stopNormalService(this, false)
		}
	}

	val lockState = ObservableField<Boolean?>()
	/**
	 * Chooses among four outcomes: cancel, promote to foreground, refresh, or skip because nothing
	 * changed.
	 */
	fun updateNotification() {
		if (!getAppComponent().getActiveCarInfo().bluetoothAllowed) {
			CompatUtils.stopNormalService(this, true)
		}

		// Outside foreground mode, a disconnected link has no notification. Marking it dirty
		// forces a full notify the next time it is shown.
		if (!foregroundPending.get() && !foregroundActive.get() && getBleManager().connectionState.value != ConnectionState.CONNECTED) {
			AppLogger.logger.info("Cancelling notification (not connected)")
			NotificationManagerCompat.from(this).cancel(null, 10001)
			notificationDirty.set(true)
			serviceIdle.set(true)
			return
		}

		if (!foregroundPending.get() && !foregroundActive.get() && !getAdapterManager().isBluetoothReady()) {
			AppLogger.logger.info("Cancelling notification (system settings not enabled)")
			NotificationManagerCompat.from(this).cancel(null, 10001)
			notificationDirty.set(true)
			serviceIdle.set(true)
			return
		}

		val connected = getBleManager().connectionState.value == ConnectionState.CONNECTED
		// getMyMemoryState fills processInfo with this process's importance, and foreground or
		// visible both count as being in the foreground.
		val processInfo = ActivityManager.RunningAppProcessInfo()

		ActivityManager.getMyMemoryState(processInfo)
		val foreground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE

		// Example: connected with the app in the background picks message_connection_background,
		// and any disconnected state picks message_connection_disconnected.
		val subject = getString(if (connected) if (foreground) R.string.message_connection_connected else R.string.message_connection_background else R.string.message_connection_disconnected)

		// The subject is the notification's channel; the channel is created when missing.
		NotificationManagerCompat.from(this).createNotificationChannel(
			NotificationChannelCompat.Builder(subject, NotificationManagerCompat.IMPORTANCE_DEFAULT)
				.setName(subject)
				.build()
		)
		val notificationBuilder = NotificationCompat.Builder(this, subject)

		if (connected) {
			notificationBuilder.setSmallIcon(R.drawable.ic_stat_title_connected)
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_stat_title_disconnected)
		}

		val appComponent = getAppComponent() as AppComponentImpl
		val notificationIntent = Intent(
			appComponent.context,
			MainActivity::class.java
		)

		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code 0
		// instead of keeping the old ones.
		val pendingIntent = PendingIntent.getActivity(
			appComponent.context,
			0,
			notificationIntent,
			PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
		)

		notificationBuilder.setContentIntent(pendingIntent)

		if (connected) {
			AppLogger.logger.info("Building connected notification")
			// A connection in the background gets a higher priority than one in the foreground.
			notificationBuilder.setPriority(if (foreground) 0 else 1)
			// setContentTitle and setContentText trim the text as trimText did.
			notificationBuilder.setContentTitle(
				AppServices.texts().get(R.string.message_connection_active)
			)
			notificationBuilder.setContentText(getAppComponent().getActiveCarInfo().name)
			notificationBuilder.setOnlyAlertOnce(false)
			notificationBuilder.setVisibility(1)
		} else {
			AppLogger.logger.info("Building connection notification")
			notificationBuilder.setPriority(-1)
			notificationBuilder.setContentTitle(
				if (getAdapterManager().isBluetoothReady()) AppServices.texts().get(R.string.message_connection_inactive) else AppServices.texts().get(R.string.message_connection_bluetooth)
			)
			notificationBuilder.setContentText(getAppComponent().getActiveCarInfo().name)
			notificationBuilder.setVibrate(longArrayOf(0, 0))
			notificationBuilder.setOnlyAlertOnce(true)
			notificationBuilder.setVisibility(-1)
		}

		// Each action is added only when both its label and its intent exist.
		if (AppServices.texts().get(R.string.notification_action_lock) != null && getAppComponent().getLockIntent() != null) {
			notificationBuilder.addAction(
				NotificationCompat.Action(
					0,
					AppServices.texts().get(R.string.notification_action_lock),
					getAppComponent().getLockIntent()
				)
			)
		}

		if (AppServices.texts().get(R.string.notification_action_unlock) != null && getAppComponent().getUnlockIntent() != null) {
			notificationBuilder.addAction(
				NotificationCompat.Action(
					0,
					AppServices.texts().get(R.string.notification_action_unlock),
					getAppComponent().getUnlockIntent()
				)
			)
		}

		notificationBuilder.setCategory("Connection")

		notificationBuilder.setOngoing(true)

		// Dismissing the notification sends this broadcast, which recreateReceiver catches to
		// rebuild the notification. The request code matches notification id 10001.
		val deleteIntent = Intent()
		deleteIntent.action = "XMConnectionService.ACTION_RECREATE_NOTIFICATION"
		notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(
			this,
			10001,
			deleteIntent,
			PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
		))

		// This local copy shadows the field, so the field itself is written through
		// this.foregroundPending below.
		val foregroundPending = foregroundPending.get()

		if (foregroundPending && !foregroundActive.get()) {
			AppLogger.logger.info("Showing foreground service notification")

			// startForeground runs only on the transition from pending to active. After that,
			// updates go through NotificationManagerCompat.notify.
			// Since API 34 a foreground service names its type: connectedDevice, as in the manifest.
			ServiceCompat.startForeground(this, 10001, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
			val receiver = recreateReceiver
			try {
				// Unregistering first keeps a repeated promotion from registering the receiver
				// twice, and the error when it is not registered yet is ignored.
				unregisterReceiver(receiver)
			} catch (e: Exception) {
				// Not registered yet
			}

			val filter = IntentFilter()
			filter.addAction("XMConnectionService.ACTION_RECREATE_NOTIFICATION")

			// From API 33 on, the receiver is registered as not exported, so only broadcasts from
			// this app reach it.
			if (Build.VERSION.SDK_INT >= 33) {
				ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
			} else {
				registerReceiver(receiver, filter)
			}

			foregroundActive.set(true)
			this.foregroundPending.set(false)
		} else {
			// Only a change in the dirty flag, connection state, Bluetooth readiness or car id
			// triggers notify. Otherwise it returns before the state below is recorded, so the
			// stored snapshot stays as it was.
			if (notificationDirty.get() || lastConnected.get() != connected || lastSystemEnabled.get() != getAdapterManager().isBluetoothReady() || this.lastNotifiedCarId.get() != this.lastCarId.get()) {
				AppLogger.logger.info("Showing normal notification")
				NotificationManagerCompat.from(this).notify(10001, notificationBuilder.build())
			} else {
				AppLogger.logger.info("Not showing notification, it would be the same as the last one")
				return
			}
		}

		// Snapshot of what was shown, compared on the next call. A null car id is stored as -1.
		notificationDirty.set(false)
		lastConnected.set(connected)
		this.lastNotifiedCarId.set(this.lastCarId.get() ?: -1)
		lastSystemEnabled.set(getAdapterManager().isBluetoothReady())
	}

	/**
	 * Handles three kinds of start: stop, update and normal. The stop and update paths return
	 * early, before the receiver and foreground steps.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		AppLogger.logger.info("onStartCommand (intent: $intent, extras: ${bundleToString(intent?.extras)})")

		val returnValue = super.onStartCommand(intent, flags, startId)

		val autoConnectRequested = autoConnectRequested
		val foregroundPending = foregroundPending
		val foregroundActive = foregroundActive

		// Stop path: it halts scanning, drops the listener, disconnects and forces the state to
		// DISCONNECTED. autoConnectRequested takes the PermanentStop value.
		if (intent != null && intent.extras?.getBoolean("Stop", false) == true) {
			val invalidate = intent.extras?.getBoolean("PermanentStop", false) == true
			autoConnectRequested.set(invalidate)
			scanTimer?.cancel()
			scannerLazy.value.updateScanning(false, true)
			getAdapterManager().removeStatusListener(connectionCallback)
			updateNotification()

			getBleManager().cancelPendingRequests()
			getBleManager()
				.disconnect()
				.enqueue()

			getBleManager()
				.connectionState.set(ConnectionState.DISCONNECTED)

			// Foreground mode ends only on a permanent stop, and not while a promotion is pending.
			if (foregroundActive.get() && invalidate && !foregroundPending.get()) {
				AppLogger.logger.info("Stopping foreground service (explicit stop)")

				if (Build.VERSION.SDK_INT >= 24) {
					ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
				} else {
					this.stopForeground(true)
				}

				foregroundActive.set(false)
			}

			updateNotification()

			return returnValue
		}

		// Must be computed before lastCarId is overwritten below. A start without CarId keeps the
		// stored car id.
		val startedNew = lastCarId.get() != (intent?.extras?.takeIf { it.containsKey("CarId") }?.getLong("CarId") ?: lastCarId.get()) || getBleManager().connectionState.value != ConnectionState.CONNECTED

		intent?.extras?.takeIf { it.containsKey("CarId") }?.getLong("CarId")?.let { lastCarId.set(it) }
		intent?.extras?.getString("PublicKey")?.let { publicKey.set(it) }
		intent?.extras?.getString("TempKey1")?.let { tempKey1.set(it) }
		intent?.extras?.getString("TempKey2")?.let { tempKey2.set(it) }
		// Scanning starts only when the intent carries PublicId.
		intent?.extras?.getString("PublicId")?.let {
			publicId.set(it)

			if (startedNew) {
				startScanning()
			}
		}

		// Update path: it refreshes the notification, forcing a full rebuild when
		// RecreateNotification is true, and skips the steps below.
		if (intent?.extras?.getBoolean("Update", false) == true) {
			val recreateNotification = intent.extras?.getBoolean("RecreateNotification", false) == true

			if (recreateNotification) {
				notificationDirty.set(true)
			}

			updateNotification()

			return returnValue
		}

		serviceIdle.set(false)

		val bundle = intent?.extras
		// autoConnectRequested is cleared unless this start asks for AutoConnect.
		if (intent == null || bundle == null || !bundle.getBoolean("AutoConnect", false)) {
			autoConnectRequested.set(false)
		}

		val autoConnectReceiver = autoConnectReceiver

		try {
			// The receiver is re-registered on each normal start, and the error when it is not
			// registered yet is ignored.
			unregisterReceiver(autoConnectReceiver)
		} catch (e: Exception) {
			// Not registered yet
		}

		val filter = IntentFilter()

		filter.addAction(Intent.ACTION_BOOT_COMPLETED)
		filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED)
		filter.addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED)

		registerReceiver(autoConnectReceiver, filter)

		intent?.extras?.let { extras ->
			val doForeground = extras.getBoolean("Foreground", false)

			// Example: when not active and Foreground is true, pending is set, so
			// updateNotification below calls startForeground. When active and Foreground is false,
			// pending stays false and the next step stops foreground mode. A pending promotion is
			// not overwritten here.
			if (!foregroundPending.get() && foregroundActive.get() != doForeground) {
				foregroundPending.set(doForeground)
			}

			if (!doForeground && foregroundActive.get() && !foregroundPending.get()) {
				AppLogger.logger.info("Stopping foreground service (not in foreground)")

				if (Build.VERSION.SDK_INT >= 24) {
					ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
				} else {
					this.stopForeground(true)
				}

				foregroundActive.set(false)
			}
		}

		updateNotification()

		return returnValue
	}
	/**
	 * These are declared above the init block, so they are initialized before any code reached
	 * from init runs, since Kotlin runs initializers in text order. notificationDirty starts true
	 * so the first non-foreground update goes through notify.
	 */
	val notificationDirty = AtomicBoolean(true)
	val lastSystemEnabled = AtomicBoolean(true)
	val lastConnected = AtomicBoolean(false)
	val lastNotifiedCarId = AtomicLong(-1)

	/**
	 * Calling getBleManager here creates the BLE manager during construction, and its connection
	 * state is observed for the life of the service.
	 */
	init {
		AppLogger.logger.info("Fresh start")
		getBleManager()
			.connectionState
			.let { observe(it, ConnectionListener(this, 1)) }
	}

	/**
	 * Cancels both timers and unregisters both receivers, and each unregister ignores the error
	 * thrown when that receiver was never registered.
	 */
	override fun onDestroy() {
		scanTimer?.cancel()
		errorTimer?.cancel()
		try {
			unregisterReceiver(autoConnectReceiver)
		} catch (e: Exception) {
			// Not registered
		}
		try {
			unregisterReceiver(recreateReceiver)
		} catch (e: Exception) {
			// Not registered
		}
		super.onDestroy()
	}

	/**
	 * Binding is not supported, so the service is driven only by start intents.
	 */
	override fun onBind(intent: Intent?): IBinder? = null
}
