package app.command

/** A car command's result for a screen (app.callbacks.DashboardResultHandler; kind 1 the inspection). */
typealias CommandCallback = app.callbacks.DashboardResultHandler
