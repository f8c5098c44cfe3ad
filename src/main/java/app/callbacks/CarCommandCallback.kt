/*
 * Turns a true flag into one car command, chosen by the selector fixed at construction; a false
 * flag does nothing for any selector. Selector 2 skips sendCommand and runs a CarCommandTask
 * through a RequestRunner built from the view model's repository. Any selector outside 0 to 7
 * opens the windows.
 */
package app.callbacks

import app.car2.CarDetailView
import app.car2.RequestRunner
import app.command.CarCommand
import app.media.CarCommandTask

/** Sends the car command picked by [selector] once the received flag is true. */
class CarCommandCallback(
    private val viewModel: DashboardViewModel,
    private val car: CarDetailView?,
    private val selector: Int
) : (Boolean) -> Unit {

    override fun invoke(isRemote: Boolean) {
        when (selector) {
            // Whenever the flag is true, car must be non-null, because each branch asserts it with
            // !!.
            0 -> if (isRemote) viewModel.sendCommand(car!!, CarCommand.START_HEATING, true)
            1 -> if (isRemote) viewModel.sendCommand(car!!, CarCommand.UNLOCK_TRUNK, true)
            2 -> if (isRemote) {
                val carId = car!!.carId
                // This task reports its result to a CommandResultCallback created with selector 6.
                val callback = CommandResultCallback(viewModel, 6)
                val repository = viewModel.repository
                RequestRunner(repository.api, repository.gson).execute(
                    request = CarCommandTask(repository, carId, 0),
                    callback = callback
                )
            }
            3 -> if (isRemote) viewModel.sendCommand(car!!, CarCommand.ALLOW_START, true)
            4 -> if (isRemote) viewModel.sendCommand(car!!, CarCommand.STOP_HEATING, true)
            5 -> if (isRemote) viewModel.sendCommand(car!!, CarCommand.OPEN_CLOSE_TRUNK, true)
            6 -> if (isRemote) viewModel.sendCommand(car!!, CarCommand.STOP_ENGINE, true)
            7 -> if (isRemote) viewModel.sendCommand(car!!, CarCommand.START_ENGINE, true)
            else -> {
                if (isRemote) viewModel.sendCommand(car!!, CarCommand.OPEN_WINDOWS, true)
            }
        }
    }
}
