package app.util

/** A request of AccountRepository about one car, picked by kind (app.media.CarCommandTask). */
typealias RepositoryIdCall = app.media.CarCommandTask
