package app.map

/** The point type of the maps code, under the name the car detail screen imports. */
typealias AnchorCoordinates = app.maps.AnchorCoordinates
