package app.selection

/** A view model's one-shot event (app.events.CarSelectionListener). */
typealias CarSelectionListener = app.events.CarSelectionListener
