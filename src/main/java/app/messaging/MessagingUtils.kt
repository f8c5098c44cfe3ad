package app.messaging

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Distance helpers of the dashboard map. */
object MessagingUtils {
    /** The central angle between two points on a sphere, in radians (haversine formula). */
    @JvmStatic
    fun haversineDistance(from: LatLng, to: LatLng): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }
}
