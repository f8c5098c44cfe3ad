package binding

/** An observable flag of a view model (app.util.StateFlag). */
typealias ObservableFlag = app.util.StateFlag
