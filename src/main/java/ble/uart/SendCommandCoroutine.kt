package ble.uart

import app.compression.decoder.QueuedCommand

suspend fun sendCommand(
    device: UartBleManager,
    queuedCommand: QueuedCommand,
    callback: (() -> Unit)?,
) {
    // The command's own callback gets the result (success, error), then the optional callback
    // runs.
    device.writeEncryptedCharacteristic(
        queuedCommand.command,
    ) { success, error ->
        queuedCommand.callback?.invoke(success, error)
        callback?.invoke()
    }
}
