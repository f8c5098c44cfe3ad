package app.timers

import app.auth.CommandSender
import app.command.CommandType

/**
 * Ends the time a command counts as running (CommandSender.startCommandTimer). Kind 2 clears the
 * command's running state of the car.
 */
class TimeoutRunnable(
    private val sender: CommandSender,
    private val carId: Long,
    private val commandType: CommandType,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> sender.getCommandState(carId, commandType).set(false)
            else -> throw IllegalArgumentException("TimeoutRunnable kind $kind")
        }
    }
}
