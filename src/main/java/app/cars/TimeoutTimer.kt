/*
 * Counts down once for 30 seconds. Because the tick interval equals the duration, only onFinish
 * has work to do, and it branches on kind: 0 reloads cars, 1 reloads the photo view model's car, 2
 * sends a command per coded ParameterType and clears isSubscribed, 3 stops the scan, 4 resets the
 * detail view model. Any other kind updates service mode and starts a new kind-5 timer, so that
 * case repeats every 30 seconds until cancelled.
 */
package app.cars

import android.os.CountDownTimer
import app.car.edit.CarDetailViewModel
import app.car4.CarSettingsViewModel
import app.logging.AppLogger
import app.inspect.PhotoViewModel
import ble.uart.UartBleManager
import ble.uart.DeviceScanner as UartScanner
import app.compression.decoder.BleCommand
import app.options.ParameterType
import crypto.AckMode as ResponseType

class TimeoutTimer(
    val target: Any,
    val kind: Int,
) : CountDownTimer(30000L, 30000L) {
    override fun onTick(l: Long) {
        // Only the end of the countdown is handled
    }
    override fun onFinish() {
        when (kind) {
            0 -> {
                (target as CarListViewModel)
                target.loadCars(true)
            }
            1 -> {
                (target as PhotoViewModel)
                target.loadCar(true)
            }
            2 -> {
                AppLogger.log("Actually unsubscribing")
                target as UartBleManager
                enumValues<ParameterType>().forEach {
                    // ParameterTypes without a code are skipped and get no command.
                    if (it.code != null) {
                        // toByte keeps the low eight bits, so a code of 300 would be sent as 44.
                        val bytes = byteArrayOf((it.code ?: 0).toByte(), 0)
                        target.sendCommand2(BleCommand(bytes, null, it, ResponseType.ACK), null)
                    }
                }
                target.isSubscribed.set(false)
            }
            3 -> {
                AppLogger.log("Actually stopped")
                target as UartScanner
                target.scanner2?.stopScan(target.callback)
                // The scanner reference is dropped so that a later stop does not reuse it.
                target.scanner2 = null
            }
            4 -> {
                (target as CarDetailViewModel)
                target.reset()
            }
            else -> {
                (target as CarSettingsViewModel)
                target.errorEvent.setValue(null)
                target.updateServiceMode(true)
                // The stored timer is this finishing one, and it is cancelled before the kind-5
                // replacement is stored.
                target.countDownTimer?.cancel()
                target.countDownTimer = TimeoutTimer(target, 5).start()
            }
        }
    }
}
