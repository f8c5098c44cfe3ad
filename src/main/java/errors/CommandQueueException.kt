package errors

/** A queued Bluetooth command was dropped because a newer one of the same type replaced it. */
class CommandQueueException(message: String?) : Exception(message)
