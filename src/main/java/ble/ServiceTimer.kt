package ble

import android.os.CountDownTimer
import ble.uart.DeviceScanner
import ble.uart.UartBleManager
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import logging.AppLogger

/**
 * The Bluetooth side's timers; [kind] selects what runs when one ends:
 * 0 (60 s) the connection errors counted so far are forgotten;
 * 1 (30 s) the service checks again whether to scan;
 * 2 (30 s) the live values are unsubscribed after the last subscriber left;
 * 3 (30 s) the scan is stopped.
 */
class ServiceTimer(
    val target: Any,
    val kind: Int,
) : CountDownTimer(durationOf(kind), durationOf(kind)) {
    override fun onTick(l: Long) {
        // Only the end of the countdown is handled
    }

    override fun onFinish() {
        when (kind) {
            0 -> (target as XMConnectionService).resetConnectionError()
            1 -> (target as XMConnectionService).runScheduledCheck()
            2 -> {
                AppLogger.log("Actually unsubscribing")
                target as UartBleManager
                // Each ParameterType with a code sends two bytes: the code cut to one byte, then
                // 0. Every request carries its parameter type, so it replaces a pending one.
                for (it in app.options.ParameterType.entries) {
                    val code = it.code
                    if (code != null) {
                        val bytes = byteArrayOf(code.toByte(), 0)
                        target.sendCommand2(app.compression.decoder.BleCommand(bytes, null, it, crypto.AckMode.ACK), null)
                    }
                }
                // Cleared once every request is queued, without waiting for any reply.
                target.isSubscribed.set(false)
            }
            else -> {
                AppLogger.log("Actually stopped")
                target as DeviceScanner
                target.scanner2?.stopScan(target.callback)
                // With the scanner nulled, a repeated finish skips stopScan through the safe call.
                target.scanner2 = null
            }
        }
    }

    companion object {
        @JvmStatic
        fun durationOf(kind: Int): Long = if (kind == 0) 60000L else 30000L
    }
}
