package app.car4

/** The car row's deferred pick (the car is opened once the current car's box is let go). */
typealias CarSelectCallback = app.cars.DeferredViewModelCall
