package maps

/** An area the map shows (app.maps.GeoBounds). */
typealias MapState = app.maps.GeoBounds
