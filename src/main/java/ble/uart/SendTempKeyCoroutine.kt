package ble.uart

import app.core.HandshakeUtils

suspend fun sendTempKey(device: UartBleManager) {
    val apiKey = device.appBridge.getConfig().publicKey
    if (apiKey != null) {
        // Any failure while building or writing ends in b().f(), as after a lost packet.
        try {
            val command = HandshakeUtils.createRsaHandshake(apiKey, session.SessionKeys.key)
            device.writeEncryptedCharacteristic(command, WriteCompletionCallback(device, 2))
        } catch (e: Exception) {
            device.b().f()
        }
    }
}
