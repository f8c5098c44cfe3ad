package app.view

import app.maps.AnchorCoordinates

/**
 * What the dashboard map draws for the selected log book entry: the route's first and last point,
 * its stops and the whole route.
 */
interface LogBookView {
    val startRef: AnchorCoordinates?
    val endRef: AnchorCoordinates?
    val stops: List<AnchorCoordinates>?
    val routePoints: List<AnchorCoordinates>?
}
