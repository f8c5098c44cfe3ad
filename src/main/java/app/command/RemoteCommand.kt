package app.command

/** The commands RemoteCommandsActivity sends for the Bluetooth notification's actions. */
enum class RemoteCommand {
    LOCK,
    UNLOCK,
    ALLOW_START,
}
