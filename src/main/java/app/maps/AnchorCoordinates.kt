/*
 * Holds a latitude and longitude in degrees and converts them to a Google LatLng. It also finds
 * the point a fixed distance away along a bearing on a sphere. Equality compares both values
 * exactly.
 */
package app.maps

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class AnchorCoordinates(val latitude:Double,val longitude:Double){
    /**
     * Uses the spherical destination formula. For example, from latitude 0 with bearing 0, the new
     * latitude is asin(sin d), about 0.0009 degrees north, and the longitude term is atan2(0, cos
     * d), which is 0.
     */
    fun destination(bearingDegrees: Double) : AnchorCoordinates {
        // Convert bearing, latitude and longitude to radians
        val bearing = Math.toRadians(bearingDegrees)
        val lat1 = Math.toRadians(latitude)
        val lon1 = Math.toRadians(this.longitude)

        // Angular distance in radians of 100 m on the Earth's surface
        val angularDistance = 1.569610088449098e-05

        // Calculate the new latitude
        val sinLat2 = sin(lat1) * cos(angularDistance) +
                cos(lat1) * sin(angularDistance) * cos(bearing)
        val lat2 = asin(sinLat2)

        // Calculate the new longitude
        val lon2 = lon1 + atan2(
            sin(bearing) * (sin(angularDistance) * cos(lat1)),
            cos(angularDistance) - sin(lat1) * sinLat2
        )

        return AnchorCoordinates(Math.toDegrees(lat2), Math.toDegrees(lon2))
    }

    fun toLatLng() = LatLng(latitude, longitude)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AnchorCoordinates
        return latitude == other.latitude && longitude == other.longitude
    }

    /**
     * Built from the same two doubles that equals compares, so equal points share a hash.
     */
    override fun hashCode(): Int = latitude.hashCode() * 31 + longitude.hashCode()
}
