package bindings

/** The inspection screen's binding (app.databinding.InspectionDetailBinding). */
typealias DetailBindingImpl = app.databinding.InspectionDetailBinding
