package inspection

/** The answer to the inspection's leave dialog (app.inspect.InspectToggleListener). */
typealias ConfirmCallback = app.inspect.InspectToggleListener
