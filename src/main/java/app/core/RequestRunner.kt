package app.core

/** The REST runner (app.car2.CarDeleteAction). */
typealias RequestRunner = app.car2.CarDeleteAction
