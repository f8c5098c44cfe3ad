package inspection

/** The inspection screen's arguments and view model owner (app.inspect.InspectOwner). */
typealias InspectProducer = app.inspect.InspectOwner
