package app.talvevan

/** The trip settings' flag (isLoading): the app's observable boolean. */
typealias ObservableFlag = app.observable.ObservableBoolean
