package app.callbacks

/**
 * A view model's one-shot live value (app.events.CarSelectionListener), under the name the PUK
 * form's binding (Java, which can't see type aliases) imports.
 */
open class CarSelectionListener : app.events.CarSelectionListener()
