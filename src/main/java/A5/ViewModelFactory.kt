package A5

/** The screens' view model factory under the name the reservations screen imports (app.cars.ViewModelFactory). */
typealias ViewModelFactory = app.cars.ViewModelFactory

/** The view model parameters producer under the name the reservations screen imports (app.cars.SwitchedLambda). */
typealias FragmentHolder = app.cars.SwitchedLambda
