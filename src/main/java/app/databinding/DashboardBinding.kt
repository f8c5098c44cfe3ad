package app.databinding

/** The dashboard screen's binding (dashboard_fragment) under the name its callbacks use. */
typealias DashboardBinding = MainScreenBinding2
