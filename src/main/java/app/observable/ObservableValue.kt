package app.observable

/** An observable value of a list item or view model (app.util.StateField). */
typealias ObservableValue<T> = app.util.StateField<T>
