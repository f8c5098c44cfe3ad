package app.util

import android.location.Location
import app.maps.AnchorCoordinates
import app.maps.MapHolder

/** The dashboard's map helpers. */
object MapUtils {
    /** The device's position as a map point. */
    @JvmStatic
    fun toPosition(location: Location): AnchorCoordinates = location.toLatLng()

    /** Hands the map and the route's points to [draw], once both are there. */
    @JvmStatic
    fun showRoute(map: MapHolder?, points: List<AnchorCoordinates>?, draw: (Any?, Any?) -> Any?) {
        if (map != null && points != null) draw(map, points)
    }
}
