package app.repository

/** The requests about one car, by kind (app.media.CarCommandTask). */
typealias RepositoryCall = app.media.CarCommandTask
