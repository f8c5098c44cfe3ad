package layouts

/** The dashboard screen's binding (dashboard_fragment) under this package's name. */
typealias DashboardBinding = app.databinding.MainScreenBinding2
