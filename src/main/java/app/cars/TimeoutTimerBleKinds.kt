package app.cars

import app.logging.AppLogger
import ble.uart.UartBleManager
import app.uart.UartScanner
import app.compression.decoder.BleCommand
import app.options.ParameterType
import app.uart.response.ResponseType

/**
 * TimeoutTimer's kinds 2 (unsubscribe the box's live values) and 3 (stop the scan): the Bluetooth
 * side runs these through its own ble.ServiceTimer; they stay out of the build
 * (tools/left-out.txt).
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
                        target.send(BleCommand(bytes, null, it, ResponseType.ACK), null)
                    }
                }
                // Cleared once send has been called for every type, without waiting for any reply.
                target.subscribed.set(false)
            }
            3 -> {
                AppLogger.log("Actually stopped")
                target as UartScanner
                target.scanner?.stopScan(target.scanCallback)
                // With the scanner nulled, a repeated finish skips stopScan through the safe call.
                target.scanner = null
            }
        }
}
