package app.map

/** A point on the map (app.maps.AnchorCoordinates) under the name the route code uses. */
typealias MapHolderAnchor = app.maps.AnchorCoordinates
