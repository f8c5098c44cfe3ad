package app.compression.decoder

/**
 * A command waiting in the send queue with the callback that gets (success, error) once it is
 * written or dropped.
 */
class QueuedCommand(
    val command: BleCommand,
    val callback: Function2<Any?, Any?, Any?>?,
)
