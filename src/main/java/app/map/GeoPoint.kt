package app.map

/** A point on the map (app.maps.AnchorCoordinates) under the name CarStateFactory uses. */
typealias GeoPoint = app.maps.AnchorCoordinates
