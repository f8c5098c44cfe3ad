package app.observable

/** The app's observable field (a data-binding ObservableField whose value is also a property). */
typealias ObservableField<T> = observable.ObservableField<T>
