package app.map

/** The dashboard map (app.maps.MapHolder) under this package's name. */
typealias MapHolder = app.maps.MapHolder
