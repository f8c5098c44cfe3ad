package common

/** The screens' view model parameters and other per-screen lambdas (app.cars.SwitchedLambda). */
typealias OwnerProducer = app.cars.SwitchedLambda
