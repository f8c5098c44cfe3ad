package maps

/** The dashboard map (app.maps.MapHolder) under the name the observers use. */
typealias MapControl = app.maps.MapHolder
