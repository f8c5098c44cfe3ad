package login

import app.cars.OpenDashboardAction

/** After a login the app moves on as the start does with a stored login: to the dashboard. */
@Suppress("FunctionName")
fun Config() = OpenDashboardAction(0, 0, 0)
