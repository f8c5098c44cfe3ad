package geo

import android.location.Location
import app.maps.AnchorCoordinates
import app.util.toLatLng

/** The device's position as a map point (app.util.toLatLng), for the Java callers. */
object LocationConverter {
    @JvmStatic
    fun toCoordinates(location: Location): AnchorCoordinates = location.toLatLng()
}
