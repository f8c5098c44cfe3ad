package app.cars

import app.logging.AppLogger
import ble.uart.UartBleManager
import ble.uart.DeviceScanner as UartScanner
import app.compression.decoder.BleCommand
import app.options.ParameterType
import crypto.AckMode as ResponseType

/**
 * TimeoutTimer's kinds 2 (unsubscribe the box's live values, started by BleConnectionController)
 * and 3 (stop the scan, started by DeviceScanner).
 */
internal fun timeoutTimerBleKinds(target: Any, kind: Int) {
        when (kind) {
            2 -> {
                AppLogger.log("Actually unsubscribing")
                target as UartBleManager
                enumValues<ParameterType>().forEach {
                    if (it.code != null) {
                        // Each ParameterType with a code sends two bytes: the code cut to one
                        // byte, then 0. A code of 300 wraps to 44.
                        val bytes = byteArrayOf((it.code ?: 0).toByte(), 0)
                        target.sendCommand2(BleCommand(bytes, null, it, ResponseType.ACK), null)
                    }
                }
                // Cleared once send has been called for every type, without waiting for any reply.
                target.isSubscribed.set(false)
            }
            3 -> {
                AppLogger.log("Actually stopped")
                target as UartScanner
                target.scanner2?.stopScan(target.callback)
                // With the scanner nulled, a repeated finish skips stopScan through the safe call.
                target.scanner2 = null
            }
        }
}
