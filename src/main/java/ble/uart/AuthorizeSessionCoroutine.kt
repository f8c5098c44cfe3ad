/*
 * Builds the authorization command from the active car's installation id and two temporary keys,
 * then writes it encrypted to the box. The values are hex-decoded and logged with the keys masked,
 * then passed to HandshakeUtils and wrapped as an AUTHORIZE command with ACK mode. When building
 * fails, the error is logged and nothing is sent.
 */
package ble.uart

import app.compression.decoder.BleCommand
import app.core.HandshakeUtils
import app.messaging.ByteUtils
import app.value.Constants
import crypto.AckMode
import logging.AppLogger
import protocol.CommandType
import java.security.InvalidKeyException

suspend fun authorizeSession(device: UartBleManager) {
    val installationId = device.appBridge.getInstallationId() ?: ""
    val tempKey1 = device.appBridge.getActiveCarInfo().tempKey1
    val tempKey2 = device.appBridge.getActiveCarInfo().tempKey2

    // Key material is masked in the log output
    AppLogger.logger.debug(
        "buildAuthorizationCommand; RAW; installationId: " + installationId +
                ", tempKey1: " + (if (tempKey1 == null) "null" else "***") +
                ", tempKey2: " + (if (tempKey2 == null) "null" else "***"),
    )

    // Stays null if building throws, so the write below is skipped.
    var bleCommand: BleCommand? = null
    try {
        val dateUtils = Constants.DEFAULT
        val installationIdBytes = ByteUtils.hexToBytes(installationId)
        // A key that is null stays null rather than being decoded.
        val tempKey1Bytes = if (tempKey1 == null) null else ByteUtils.hexToBytes(tempKey1)
        val tempKey2Bytes = if (tempKey2 == null) null else ByteUtils.hexToBytes(tempKey2)
        AppLogger.logger.debug(
            "buildAuthorizationCommand; PROCESSED; installationIdBytes: " + ByteUtils.toHexString(installationIdBytes) +
                    ", tempKey1Bytes: " + (if (tempKey1Bytes == null) "null" else "***") +
                    ", tempKey2Bytes: " + (if (tempKey2Bytes == null) "null" else "***"),
        )
        val messageBytes = HandshakeUtils.buildAuthorizationCommand(
            installationIdBytes,
            tempKey1Bytes,
            tempKey2Bytes,
        )
        bleCommand = BleCommand(
            messageBytes,
            CommandType.AUTHORIZE,
            null,
            AckMode.ACK,
        )
    } catch (e: InvalidKeyException) {
        // Only InvalidKeyException is caught here, so any other exception leaves the function.
        AppLogger.logger.exception(e, "CRITICAL ERROR - Authorization message not built.")
    }

    val nnBleCommand = bleCommand
    if (nnBleCommand != null) {
        device.writeEncryptedCharacteristic(nnBleCommand, WriteCompletionCallback(device, 1))
    }
}
