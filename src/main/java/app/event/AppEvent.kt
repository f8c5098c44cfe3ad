package app.event

/**
 * A view model's one-shot event; T names what the event carries (the class holds Any?).
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias AppEvent<T> = app.events.CarSelectionListener
