package app.commands

import app.command.CommandType

/**
 * A command the user sends to the car: its [type], the [value] sent with it, and how long (in
 * seconds) the command counts as running when sent through the server ([gsmDelay]) or the box
 * ([bleDelay]). DashboardViewModel.onCommandClicked picks the confirmation by ordinal, so the order
 * of the constants is part of the contract.
 */
enum class CarCommand(val type: CommandType, val value: Long, val gsmDelay: Int, val bleDelay: Int) {
    TURN_ON_LIGHTS(CommandType.LIGHTS, 1, 20, 5),
    HONK(CommandType.HORN, 1, 20, 5),
    LOCK_DOORS(CommandType.DOORS, 1, 30, 5),
    UNLOCK_DOORS(CommandType.DOORS, 0, 30, 5),
    OPEN_LEFT_DOOR(CommandType.LEFT_DOOR, 1, 30, 5),
    OPEN_RIGHT_DOOR(CommandType.RIGHT_DOOR, 1, 30, 5),
    CLOSE_WINDOWS(CommandType.WINDOWS, 0, 30, 10),
    OPEN_CLOSE_TRUNK(CommandType.TRUNK, 1, 30, 5),
    LOCK(CommandType.CENTRAL_LOCK, 1, 30, 5),
    UNLOCK(CommandType.CENTRAL_LOCK, 0, 30, 5),
    STOP_ENGINE(CommandType.ENGINE, 0, 45, 10),
    ALLOW_START(CommandType.ALLOW_START, 1, 30, 5),
    SEND_STATUS(CommandType.STATUS, 1, 30, 0),
    START_HEATING(CommandType.HEATING, 1, 45, 10),
    LOCK_TRUNK(CommandType.TRUNK_LOCK, 1, 30, 5),
    UNLOCK_TRUNK(CommandType.TRUNK_LOCK, 0, 30, 5),
    START_ENGINE(CommandType.ENGINE, 1, 45, 10),
    STOP_HEATING(CommandType.HEATING, 0, 45, 10),
    OPEN_WINDOWS(CommandType.WINDOWS, 1, 30, 10),
}

/** CommandSender's name for the user's command. */
typealias UserCommand = CarCommand
