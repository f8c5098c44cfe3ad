package viewmodels

/** A screen's view model parameters (app.cars.SwitchedLambda's kinds). */
typealias ViewModelFactoryProducer = app.cars.SwitchedLambda
