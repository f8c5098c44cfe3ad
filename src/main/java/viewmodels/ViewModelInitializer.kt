package viewmodels

/** Resolves a screen's view model through the app's definitions (app.cars.ViewModelFactory). */
typealias ViewModelInitializer = app.cars.ViewModelFactory
