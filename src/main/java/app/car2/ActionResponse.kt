package app.car2

/** The API's answer to commands and updates (app.network.ActionResponse). */
typealias ActionResponse = app.network.ActionResponse
