package ble.uart

import app.core.HandshakeUtils

suspend fun sendTempKey(device: UartBleManager) {
    val apiKey = device.appBridge.getActiveCarInfo().publicKey
    if (apiKey != null) {
        // Any failure while building or writing ends in a disconnect, as after a lost packet.
        try {
            val command = HandshakeUtils.createRsaHandshake(apiKey, session.SessionKeys.key)
            device.writeEncryptedCharacteristic(command, WriteCompletionCallback(device, 2))
        } catch (e: Exception) {
            device.disconnect().enqueue()
        }
    }
}
