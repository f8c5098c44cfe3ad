package app.api

/** The server's action answer (app.network.ActionResponse) under this package's name. */
typealias ActionResponse = app.network.ActionResponse
