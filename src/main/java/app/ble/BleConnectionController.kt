/*
 * Controls the Bluetooth connection service and reports Bluetooth adapter status to listeners. The
 * first status listener registers an adapter-state broadcast receiver and the last one to leave
 * unregisters it. subscribe and unsubscribe share a reference count kept on the UartBleManager,
 * and a timer delays giving up the value subscription after the count reaches zero.
 * startScanService checks a chain of requirements before starting the connection service with the
 * active car's identifiers and keys. If any check fails, it calls disconnect, which sends a
 * disconnect command first when a link is up.
 */
package app.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.compression.decoder.BleCommand
import app.logging.AppLogger
import app.main.IocProvider
import app.cars.TimeoutTimer
import app.receivers.AdapterStateReceiver
import ble.uart.ConnectionState
import ble.uart.UartBleManager
import carbridge.AppBridge
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import compat.CompatUtils
import crypto.AckMode
import protocol.CommandType

class BleConnectionController(
    val context: Context,
    val appBridge: AppBridge,
    val bleManager: UartBleManager
) {
    /**
     * Whether this list is empty decides if the adapter-state receiver is registered, so add and
     * remove listeners only through the two methods below.
     */
    val statusListeners = mutableListOf<(Boolean) -> Unit>()
    private val adapterStateReceiver = AdapterStateReceiver(this, 8)

    /**
     * Needs both the adapter switched on and system location switched on. Permissions are not
     * checked here.
     */
    fun isBluetoothReady(): Boolean {
        return isBluetoothEnabled() && isLocationEnabled()
    }

    fun addStatusListener(listener: (Boolean) -> Unit) {
        // The receiver is registered only for the first listener, so it is never registered twice.
        // A failed registration is logged, and the listener is still added.
        if (statusListeners.isEmpty()) {
            try {
                val adapterStateFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                context.registerReceiver(adapterStateReceiver, adapterStateFilter)
            } catch (e: Exception) {
                AppLogger.error("Failed to register adapter status receiver")
            }
        }

        // Duplicates are found by equals, which for lambdas usually means the same instance, so
        // keep the reference to pass to removeStatusListener.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    fun removeStatusListener(listener: (Boolean) -> Unit) {
        statusListeners.remove(listener)

        // Also reached when the listener was not in the list. unregisterReceiver throws if the
        // receiver is not registered, and that exception is caught and logged here.
        if (statusListeners.isEmpty()) {
            try {
                context.unregisterReceiver(adapterStateReceiver)
            } catch (e: Exception) {
                AppLogger.error("Failed to unregister adapter status receiver")
            }
        }
    }

    fun subscribe() {
        AppLogger.debug("addSubscriber(), about to cancel debounce timer")
        // Cancels the timer that unsubscribe may have started, so subscribing again inside that
        // window keeps the current subscription.
        bleManager.debounceTimer?.cancel()
        bleManager.debounceTimer = null
        // subscribeToValues runs only when the manager reports no active subscription. A second
        // subscriber only raises the count, for example from 1 to 2.
        if (bleManager.subscriberCount.incrementAndGet() >= 1 && !bleManager.isSubscribed.get()) {
            bleManager.subscribeToValues()
        }
    }

    /**
     * When connected, the command is sent and the service is stopped 1000 ms later on the main
     * looper, giving the command time to go out. In that case onDone runs on the main thread.
     * Otherwise it runs at once on the caller's thread.
     */
    fun disconnect(stopService: Boolean, onDone: (() -> Unit)?) {
        if (bleManager.connectionState.value == ConnectionState.CONNECTED) {
            bleManager.sendCommand2(
                BleCommand(
                    byteArrayOf(0x7d.toByte(), 0x1.toByte(), 0x1.toByte()),
                    CommandType.DISCONNECT_BLUETOOTH,
                    null,
                    AckMode.ACK
                ),
                null
            )
            Handler(Looper.getMainLooper()).postDelayed({
                CompatUtils.stopNormalService(context, stopService)
                onDone?.invoke()
            }, 1000)
        } else {
            CompatUtils.stopNormalService(context, stopService)
            onDone?.invoke()
        }
    }

    fun unsubscribe() {
        val subscriberCount = bleManager.subscriberCount
        val remaining = subscriberCount.decrementAndGet()
        // With two subscribers, the first call takes the count from 2 to 1 and does nothing. The
        // second call takes it to 0 and replaces any earlier timer with a new one.
        if (remaining <= 0 && bleManager.isSubscribed.get()) {
            AppLogger.debug("unsubscribeFromValuesInternal(), about to start debounce timer")
            bleManager.debounceTimer?.cancel()
            bleManager.debounceTimer = TimeoutTimer(bleManager, 2).start()
        }
        // An unbalanced extra call takes the count to -1. Resetting it to 0 makes the next
        // subscribe count 1 again.
        if (remaining < 0) {
            subscriberCount.set(0)
        }
    }

    /**
     * The checks run in this order: the car allows Bluetooth, location permission, the Android 12+
     * scan and connect permissions, adapter on, location on. force skips only the last two. The
     * method returns true when the service was started or stopped in the inner branch.
     */
    fun startScanService(isAuto: Boolean, force: Boolean = false): Boolean {
        var start = false

        if (appBridge.getActiveCarInfo().bluetoothAllowed) {
            if (hasRequiredPermissions()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (isBluetoothEnabled() || force) {
                        if (isLocationEnabled() || force) {
                            // Starts from the background setting. It is forced off when
                            // notifications are blocked or not granted, because a foreground
                            // service must show a notification.
                            var isForeground = IocProvider.getSecondaryRepository().isBackgroundEnabled
                            val car = appBridge.getActiveCarInfo()

                            if (!NotificationManagerCompat.from(context).areNotificationsEnabled() ||
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.POST_NOTIFICATIONS
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                AppLogger.warn("Background connection is enabled, but notifications are not allowed. Disabling foreground service.")
                                isForeground = false
                            }

                            if (appBridge.getActiveCarInfo().bluetoothAllowed) {
                                // Each extra reads the active car info again. CarId comes from the
                                // copy read before the notification check.
                                val serviceIntent = Intent(
                                    context,
                                    XMConnectionService::class.java
                                ).apply {
                                    putExtra("Foreground", isForeground)
                                    putExtra("CarId", car.carId)
                                    putExtra("PublicId", appBridge.getActiveCarInfo().publicId)
                                    putExtra("PublicKey", appBridge.getActiveCarInfo().publicKey)
                                    putExtra("TempKey1", appBridge.getActiveCarInfo().tempKey1)
                                    putExtra("TempKey2", appBridge.getActiveCarInfo().tempKey2)
                                    putExtra("AutoConnect", isAuto)
                                }
                                // The foreground variant is required when starting a service that
                                // will call startForeground from the background.
                                if (isForeground) {
                                    AppLogger.debug("Starting foreground service (to scan)")
                                    ContextCompat.startForegroundService(context, serviceIntent)
                                } else {
                                    AppLogger.debug("Starting normal service (to scan)")
                                    context.startService(serviceIntent)
                                }

                                start = true
                            } else {
                                CompatUtils.stopNormalService(context, true)
                                start = true
                            }
                        } else {
                            AppLogger.debug("Requirements not met, location is disabled")
                        }
                    } else {
                        AppLogger.debug("Requirements not met, bluetooth is disabled")
                    }
                } else {
                    AppLogger.debug("Requirements not met, insufficient permissions")
                }
            } else {
                AppLogger.debug("Requirements not met, insufficient permissions")
            }
        } else {
            AppLogger.debug("Requirements not met, active car does not allow bluetooth")
        }

        // Every failed check ends here. It stops the service without the stop flag and without a
        // callback.
        if (!start) {
            disconnect(false, null)
        }

        return start
    }

    fun isLocationEnabled(): Boolean {
        return LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    }

    /**
     * Below M there are no runtime permissions, and from S the Bluetooth permissions are checked
     * by startScanService instead, so both ranges pass. For example, API 29 with background
     * enabled needs ACCESS_BACKGROUND_LOCATION, while API 28 needs ACCESS_FINE_LOCATION.
     */
    fun hasRequiredPermissions(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true
        }

        val isBackgroundEnabled = IocProvider.getSecondaryRepository().isBackgroundEnabled
        val requiredPermission = if (isBackgroundEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        }

        val permissionCheck = ContextCompat.checkSelfPermission(context, requiredPermission)

        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        /**
         * Returns false on devices without a Bluetooth adapter.
         */
        fun isBluetoothEnabled(): Boolean {
            val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            return adapter?.isEnabled ?: false
        }
    }
}
