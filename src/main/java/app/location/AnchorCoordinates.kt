package app.location

/** The point type of the maps code under this package's name. */
typealias AnchorCoordinates = app.maps.AnchorCoordinates
