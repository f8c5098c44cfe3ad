package app.geo

/** The point type of the maps code, under the name the car detail and view helpers import. */
typealias AnchorCoordinates = app.maps.AnchorCoordinates
