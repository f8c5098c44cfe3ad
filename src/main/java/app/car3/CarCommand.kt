package app.car3

/** The user's car command (app.commands.CarCommand) under this package's name. */
typealias CarCommand = app.commands.CarCommand
