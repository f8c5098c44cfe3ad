package binding

/** An observable value of a view model (app.util.StateField). */
typealias ObservableValue<T> = app.util.StateField<T>
