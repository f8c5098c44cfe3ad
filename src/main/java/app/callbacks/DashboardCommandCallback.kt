/*
 * Handles two kinds of two-argument results, chosen by the selector. Selector 0 draws a route
 * through two map anchors on the target MapHolder, styled from the owning fragment's resources and
 * the activity passed as context. Any other selector treats the arguments as a command result and
 * an optional error. It emits the view-model event that fits the command held in target, then
 * clears the running flag.
 */
package app.callbacks

import app.util.emit as k
import app.auth.CommandResult
import app.car2.CarDetailView
import app.command.CarCommand
import app.compat.ColorCompat
import ble.uart.ConnectionState
import app.log.AppLogger
import app.map.MapHolder
import app.map.MapHolderAnchor
import app.util.DrawableUtils
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.dashboard.DashboardFragment

class DashboardCommandCallback(
    private val target: Any?,
    private val owner: Any?,
    private val context: Any?,
    private val selector: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?) {
        when (selector) {
            0 -> {
                val h1 = first as MapHolderAnchor
                val h2 = second as MapHolderAnchor
                val list = listOf(h1, h2)
                val fragmentRef = owner as DashboardFragment
                // The colour is null when the fragment has no context, and drawRoute receives that
                // null.
                val color = fragmentRef.context?.let { ColorCompat.getColor(it, R.color.mapRouteColor) }
                val stroke = fragmentRef.resources.getDimension(R.dimen.mapRouteWidth)
                val markerIcon = DrawableUtils.tintedBitmap(R.drawable.ic_route_marker, context as MainActivity, R.color.mapRouteColor)
                (target as MapHolder).drawRoute(list, color, stroke, markerIcon)
            }
            else -> {
                val result = first as CommandResult
                val error = second as Throwable?
                AppLogger.instance.debug("Command result is in: $result, e: $error")
                val commandViewModel = owner as DashboardViewModel
                if (result == CommandResult.SUCCESS) {
                    val command = target as CarCommand
                    // A successful LOCK fires its own event; every other successful command fires
                    // the general success event.
                    if (command == CarCommand.LOCK) {
                        commandViewModel.lockSuccessEvent.k(null)
                    } else {
                        commandViewModel.commandSuccessEvent.k(null)
                    }
                    if (command == CarCommand.UNLOCK) {
                        val commandCar = context as CarDetailView
                        // The unlock prompt is shown only when the car has no auto-lock and either
                        // has no BLE key or the BLE client is not CONNECTED; a null flag counts as
                        // false.
                        if (commandCar.hasAutoLock != true &&
                            (commandCar.hasBleKey != true ||
                                commandViewModel.deviceService.client.connectionState.value != ConnectionState.CONNECTED)
                        ) {
                            commandViewModel.unlockPromptEvent.k(commandCar)
                        }
                    }
                } else if (result == CommandResult.FAILURE) {
                    // Results other than SUCCESS and FAILURE emit no event.
                    commandViewModel.commandErrorEvent.k(error)
                }
                // Cleared for every result, so a failed command also releases the running state.
                commandViewModel.isCommandRunning.set(false)
            }
        }
    }
}
