package ble.uart

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.CountDownTimer
import androidx.core.location.LocationManagerCompat
import app.cars.TimeoutTimer
import app.core.Command
import app.logging.AppLogger
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanResult
import java.util.concurrent.atomic.AtomicLong

/**
 * Handles scanning for BLE devices to automatically re-establish or initiate a connection,
 * based on a target address.
 */
class DeviceScanner(val context: Context) : BleScanner {

    var targetAddress: String? = null
    /**
     * Timeout timer that is restarted while scanning is scheduled and cancelled when scanning stops.
     */
    var timer: CountDownTimer? = null

    /**
     * Reference to a Bluetooth scanner. Will be null if no scanning is in progress.
     */
    var scanner2: BluetoothLeScannerCompat? = null
    /**
     * Reference to the service this scanner belongs to, if any.
     */
    var connectionService: XMConnectionService? = null
    // Each device that's found is reported via this callback.
    val callback = ScanCallbackHandler(this)
    val lastFoundTime = AtomicLong(0L)

    /**
     * Noting the time that we had last had a mismatching device passed to us.
     */
    val lastMismatchTime = AtomicLong(0L)

    /**
     * Stops the scan for devices or restarts the timeout timer.
     *
     * @param whose If true, the timeout timer is cancelled and the scanner is stopped. If false,
     * the timeout timer is restarted.
     * @param reset If true, the target address is cleared.
     */
    fun updateScanning(whose: Boolean, reset: Boolean) {
        // Stopping detaches the callback before dropping the scanner, so a null scanner2 then
        // means no scan is running.
        if (whose) {
            if (reset) {
                targetAddress = null
            }
            timer?.cancel()
            scanner2?.stopScan(callback)
            scanner2 = null
        } else {
            if (reset) {
                targetAddress = null
            }
            timer?.cancel()
            // The old timer is cancelled first so that only one timeout is ever pending.
            timer = TimeoutTimer(this, 3).start()
        }
    }

    /**
     * Checks whether Bluetooth or location services are turned off. If they are while a scanner
     * is active, call [updateScanning] to stop it.
     * @return True if either Bluetooth or location services are off.
     */
    fun isBluetoothOrLocationOff(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter counts as off, so the method then returns true.
        val iDidScanning = adapter?.run {
            isEnabled && LocationManagerCompat.isLocationEnabled(locationManager)
        } ?: let {
            false
        }

        return iDidScanning.not().also {
            // It stops only when a scanner is held, and passes reset false so the target address
            // stays for a later scan.
            if (it && scanner2 != null) {
                AppLogger.logger.debug("Stopping, because bluetooth or location is disabled")
                updateScanning(true, false)
            }
        }
    }

    override fun checkScanState(): Boolean = isBluetoothOrLocationOff()

    override fun handleResult(result: ScanResult): Boolean = handleScanResult(this, result)

    companion object {
        /**
         * Processes the scan result, connecting if it matches the current configuration.
         *
         * @return false, if the result does not match [targetAddress]
         */
        @JvmStatic
        fun handleScanResult(outer: DeviceScanner, result: ScanResult): Boolean {
            if (Command.matchesName(result, outer.targetAddress)) {
                AppLogger.logger.debug("Found ${outer.targetAddress}!")
                outer.connectionService?.let { service ->
                    if (service.autoConnectRequested.get() || !Command.matchesName(result, service.publicId.get())) {
                            AppLogger.logger.debug("onDeviceFound($result) aborted; permanentlyStopped: ${service.autoConnectRequested.get()}, doesMatch(${service.publicId.get()}): ${Command.matchesName(result, service.publicId.get())}")

                            return true
                        }
                    val device = result.device
                    AppLogger.logger.debug("onDeviceFound($result) is about to connect to $device")

                    service.getBleManager().setGattCallbacks(ServiceCallback(service, 2))

                    val bleCurrentState: Int = service.getBleManager().getConnectionState()
                    val lastCarId = service.lastCarId
                    // State 1 is labelled STATE_CONNECTING below. A second request for the car ID
                    // already being connected is skipped.
                    if (bleCurrentState == 1 && service.getBleManager().connectedCarId.get() == lastCarId.get()) {
                        AppLogger.logger.debug("Prevented reconnection in STATE_CONNECTING")
                        return true
                    }


                    // && binds tighter than ||, so this is state 1, or state 2 without an
                    // authorized CONNECTED. It only logs, and the connection still proceeds.
                    if (service.getBleManager().getConnectionState() == 1 || service.getBleManager().getConnectionState() == 2 && service.getBleManager().connectionState.value != ConnectionState.CONNECTED) {
                        AppLogger.logger.warn("Maybe we should have disconnected from ${service.getBleManager().getConnectionState().let { state ->
                            when (state) {
                                1 -> "STATE_CONNECTING"
                                2 -> "STATE_CONNECTED"
                                3 -> "STATE_DISCONNECTING"
                                0 -> "STATE_DISCONNECTED"
                                else -> "STATE_UNKNOWN"
                            }
                        }} (authorized state: ${service.getBleManager().connectionState.value}) first, as previous ID was ${service.getBleManager().connectedCarId.get()} and we need ${lastCarId.get()}")
                    }

                    AppLogger.logger.debug("About to connect to new car while ${service.getBleManager().getConnectionState().let { state ->
                        when (state) {
                            1 -> "STATE_CONNECTING"
                            2 -> "STATE_CONNECTED"
                            3 -> "STATE_DISCONNECTING"
                            0 -> "STATE_DISCONNECTED"
                            else -> "STATE_UNKNOWN"
                        }
                    }}")
                    // This throws NullPointerException if the result has no device, before any
                    // attempt is timed or started.
                    device!!

                    // Connection attempts less than 10 seconds apart are skipped.
                    val now = System.currentTimeMillis()
                    val last = XMConnectionService.lastActivityTime.get()
                    // For example, a last attempt at 5,000 ms and now at 12,000 ms gives 7,000 <
                    // 10,000, so the attempt is skipped.
                    if (now - last < 10000) {
                        AppLogger.logger.warn("Too soon for another connection attempt, aborting")
                    } else {
                        // Remember the car ID we are connecting to.
                        service.getBleManager().connectedCarId.set(lastCarId.get())
                        val manager = service.getBleManager()
                        // A failed attempt counts as a connection error of the service.
                        manager.connect(device).fail { _, _ -> service.reportConnectionError() }.enqueue()

                        // This is stamped only when a request is actually sent, so skipped
                        // attempts do not extend the 10-second window.
                        XMConnectionService.lastActivityTime.set(now)
                        AppLogger.logger.debug("Connecting to id ${service.getBleManager().connectedCarId.get()}")
                    }
                }

                return true
            } else {
                // Returning false tells the caller that this result was not the target.
                outer.lastMismatchTime.set(System.currentTimeMillis())
                return false
            }
        }
    }
}
