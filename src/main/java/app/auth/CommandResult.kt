package app.auth

/**
 * The outcome of a car command (CommandSender): the server or the box accepted it, refused or
 * failed it, or gave no answer within the command's time.
 */
enum class CommandResult {
    SUCCESS,
    FAILURE,
    TIMEOUT,
}
