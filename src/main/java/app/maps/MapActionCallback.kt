/*
 * Function object that MapHolder and MarkerBuilder pass to ifNotNull; its kind picks the MapHolder
 * action to run on the two arguments.
 */
package app.maps

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.Marker as HuaweiMarker

internal class MapActionCallback( val kind: Int,
                                 val owner: MapHolder) : (Any?, Any?)->Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 0 and 1 both draw route arrows from a route and a bitmap. Kinds 2 and 3 cast p1 to
        // a map type and remove the marker tagged p2. Kind 4 and any other kind store marker p2
        // under tag p1.
        return when (kind) {
            0 -> owner.drawRouteArrows(p1 as List<AnchorCoordinates>, p2 as Bitmap)
            1 -> owner.drawRouteArrows(p1 as List<AnchorCoordinates>, p2 as Bitmap)
            2 -> {
                p1 as GoogleMap
                owner.googleMarkers[p2]?.remove()
                owner.googleMarkers.remove(p2)
            }

            3 -> {
                p1 as HuaweiMap
                owner.huaweiMarkers[p2]?.remove()
                owner.huaweiMarkers.remove(p2)
            }

            4 -> owner.huaweiMarkers.put(p1, p2 as HuaweiMarker)
            else -> owner.googleMarkers.put(p1, p2 as Marker)
        }
    }
}
