package ble.uart

import app.callbacks.DashboardActionHandler
import app.compression.decoder.QueuedCommand
import app.cars.SwitchedLambda

suspend fun sendCommand(
    device: UartBleManager,
    queuedCommand: QueuedCommand,
    callback: SwitchedLambda?,
) {
    // DashboardActionHandler receives the queued command and the optional callback for the result.
    device.writeEncryptedCharacteristic(
        queuedCommand.command,
        DashboardActionHandler(5, queuedCommand, callback),
    )
}
