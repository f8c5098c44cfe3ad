package app.core2

import app.compression.decoder.QueuedCommand
import ble.uart.UartBleManager
import ble.uart.sendCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The queue of commands for the box. Commands are written one at a time: the next is taken when
 * the previous write has finished (or failed).
 */
class MarkerClickAction(val manager: UartBleManager) {

    @JvmField
    val commands: ArrayList<QueuedCommand> = ArrayList()

    /** Set while a command is being written. */
    @JvmField
    val busy = AtomicBoolean(false)

    /** While set, queued commands wait. */
    @JvmField
    val paused = AtomicBoolean(false)

    /**
     * Writes the first queued command unless one is being written or the queue is paused; when
     * it is done the queue moves on.
     */
    fun processNext() {
        if (paused.get()) {
            return
        }
        val next: QueuedCommand
        synchronized(commands) {
            if (commands.isEmpty() || !busy.compareAndSet(false, true)) {
                return
            }
            next = commands.removeAt(0)
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                sendCommand(manager, next) {
                    busy.set(false)
                    processNext()
                }
            } catch (e: Exception) {
                // A command that can't be encrypted is dropped with its callback told.
                next.callback?.invoke(false, e)
                busy.set(false)
                processNext()
            }
        }
    }
}
