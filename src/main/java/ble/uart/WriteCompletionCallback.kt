package ble.uart

import logging.AppLogger

/**
 * The outcome (success, error) of a handshake write. Kind 2: the session key; kind 1: the
 * authorization. A failed write ends the connection; a written authorization completes the
 * handshake.
 */
class WriteCompletionCallback(val device: UartBleManager, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(success: Any?, error: Any?): Any? {
        if (success != true) {
            AppLogger.logger.warn("Handshake step $kind failed: $error - disconnecting")
            device.disconnect().enqueue()
            return Unit
        }
        when (kind) {
            1 -> device.handleConnected()
            else -> AppLogger.logger.debug("Session key sent, waiting for the init vector")
        }
        return Unit
    }
}
