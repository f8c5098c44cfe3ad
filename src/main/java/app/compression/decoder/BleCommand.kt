package app.compression.decoder

import app.messaging.ByteUtils
import crypto.AckMode

/**
 * One command for the box: its bytes ([type, length, value] or a subscription request), the
 * command type or parameter type it stands for (at most one of each is queued at a time), and its
 * ack mode.
 */
class BleCommand(
    val bytes: ByteArray,
    val commandType: Enum<*>?,
    val parameterType: Enum<*>?,
    ackMode: AckMode,
) : BaseCommand(bytes, ackMode) {

    override fun toString(): String =
        "BleCommand(bytes=" + ByteUtils.toHexString(bytes) + ", commandType=" + commandType +
            ", parameterType=" + parameterType + ", ackMode=" + ackMode + ")"
}
