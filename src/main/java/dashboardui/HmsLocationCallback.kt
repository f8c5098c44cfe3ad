package dashboardui

/** The device's location from Huawei's location service (app.callbacks.DashboardLocationCallback). */
typealias HmsLocationCallback = app.callbacks.DashboardLocationCallback
