package app.model

/** The API's answer to commands and updates (app.network.ActionResponse). */
typealias ActionResponse = app.network.ActionResponse
