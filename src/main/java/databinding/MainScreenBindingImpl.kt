package databinding

/** The dashboard screen's binding (dashboard_fragment). */
typealias MainScreenBindingImpl = app.databinding.DetailBinding2
