package app.commands

/** A button of the car's control panel (buttonpanel.ButtonState). */
typealias CarMenuCommands = buttonpanel.ButtonState
