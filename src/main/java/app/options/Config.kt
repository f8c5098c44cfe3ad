package app.options

/** The door status under the name ValueConverter gives it (SAFETY values). */
typealias Config = DoorStatus
