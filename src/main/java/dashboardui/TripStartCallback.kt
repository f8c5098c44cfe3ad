package dashboardui

/** Joins a trip's start to its route on the map (DashboardCommandCallback's kind 0). */
typealias TripStartCallback = app.callbacks.DashboardCommandCallback
