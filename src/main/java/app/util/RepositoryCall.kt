package app.util

/** A request of AccountRepository without arguments, picked by kind (app.media.ItemSource). */
typealias RepositoryCall = app.media.ItemSource
