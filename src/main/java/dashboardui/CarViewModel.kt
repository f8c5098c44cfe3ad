package dashboardui

/** The dashboard's view model under the name its screen uses. */
typealias CarViewModel = app.callbacks.DashboardViewModel
