package listeners

import android.bluetooth.BluetoothDevice
import app.compression.decoder.BaseCommand
import ble.uart.UartBleManager
import logging.AppLogger
import no.nordicsemi.android.ble.callback.SuccessCallback

/**
 * Called when every chunk of [command] has been written; hands (true, null) to [function].
 */
class WriteDoneListener(
    val command: BaseCommand,
    val manager: UartBleManager,
    val function: Function2<Any?, Any?, Any?>?,
) : SuccessCallback {
    override fun onRequestCompleted(device: BluetoothDevice) {
        AppLogger.logger.debug("writeEncryptedChar($command) done")
        function?.invoke(true, null)
    }
}
