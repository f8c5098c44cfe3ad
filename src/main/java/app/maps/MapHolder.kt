/*
 * Drives a Google map and a Huawei map side by side; either may be null, and each action goes to
 * whichever maps exist. Markers and route arrows are created through the function objects
 * MarkerBuilder and MapActionCallback. These call back into this holder to draw arrows and to
 * record tagged markers in two per-provider maps. Camera moves go through GeoBounds, and
 * zoomToPoints reduces the points to their extremes before framing them. addMarker, clear,
 * moveToBounds, removeMarker and addPolyline swallow exceptions, so a failure ends the rest of
 * that call silently.
 */
package app.maps

import android.graphics.Bitmap
import android.location.Location
import app.messaging.MessagingUtils
import app.util.ifNotNull
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolylineOptions
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.LatLng as HLatLng
import com.huawei.hms.maps.model.Marker as HuaweiMarker
import com.huawei.hms.maps.model.PolylineOptions as HPolylineOptions
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class MapHolder (val googleMap: GoogleMap?, val huaweiMap: HuaweiMap?){
    /**
     * Markers keyed by tag. They are filled by MarkerBuilder through MapActionCallback kinds 4 and
     * 5, and emptied by removeMarker and clear.
     */
    val googleMarkers = HashMap<Any?,Marker>()
    val huaweiMarkers = HashMap<Any?,HuaweiMarker>()

    /**
     * Kind 0 builds the Google marker and kind 1 the Huawei one. tile becomes bottomAnchored. An
     * exception on the Google map also skips the Huawei map.
     */
    fun addMarker(bitmap: Bitmap?, latLng: AnchorCoordinates, tile:Boolean, tag:String? = null, zIndex:Float? = null, rotation:Float? = null) {
        try {
            ifNotNull(googleMap, bitmap, MarkerBuilder(zIndex, rotation, latLng, tag, tile, owner = this@MapHolder, kind = 0))
            ifNotNull(huaweiMap, bitmap, MarkerBuilder(zIndex, rotation, latLng, tag, tile, owner = this@MapHolder, kind = 1))
        }catch (e:Exception){}
    }

    /**
     * Forgets the tag maps together with the maps' contents, so a later removeMarker finds
     * nothing.
     */
    fun clear(){
        try {
            googleMap?.apply(GoogleMap::clear)
            googleMarkers.clear()
            huaweiMap?.clear()
            huaweiMarkers.clear()
        }catch (e:Exception){}
    }

    /**
     * Places an arrow marker at the midpoint of route segments, rotated to the segment's bearing.
     * Spacing grows with route length: minDistance is 12 m per point, so 50 points need 600 m
     * between arrows.
     */
    fun drawRouteArrows(route: List<AnchorCoordinates>, bitmap: Bitmap){
        val minDistance = route.size * 12

        var lastDrawnPoint :AnchorCoordinates?= null
        var distance = 0.0

        // A route with fewer than two points gives an empty range and draws nothing.
        for (i in 0 until route.size - 1) {
            val start = route[i].toLatLng()
            val end = route[i + 1].toLatLng()

            // Point halfway along the great circle between start and end
            val startLat = Math.toRadians(start.latitude)
            val startLng = Math.toRadians(start.longitude)
            val endLat = Math.toRadians(end.latitude)
            val endLng = Math.toRadians(end.longitude)
            val cosStartLat = cos(startLat)
            val cosEndLat = cos(endLat)
            // The result is used as the central angle in radians between start and end.
            val angle = MessagingUtils.haversineDistance(start, end)
            val sinAngle = sin(angle)
            // For nearly coincident points, sinAngle is near zero and the weights would blow up,
            // so a plain average of the degrees is used instead.
            val middle = if (sinAngle < 1e-06) {
                LatLng(
                    start.latitude + (end.latitude - start.latitude) * 0.5,
                    start.longitude + (end.longitude - start.longitude) * 0.5
                )
            } else {
                // Spherical interpolation at fraction 0.5: both weights equal
                // sin(angle/2)/sin(angle). The weighted unit vectors are then turned back into a
                // latitude and a longitude.
                val startWeight = sin(0.5 * angle) / sinAngle
                val endWeight = sin(0.5 * angle) / sinAngle
                val x = cosStartLat * startWeight * cos(startLng) + cosEndLat * endWeight * cos(endLng)
                val y = cosStartLat * startWeight * sin(startLng) + cosEndLat * endWeight * sin(endLng)
                val z = sin(startLat) * startWeight + sin(endLat) * endWeight
                LatLng(Math.toDegrees(atan2(z, sqrt(x * x + y * y))), Math.toDegrees(atan2(y, x)))
            }

            val currentCoordinate = AnchorCoordinates(middle.latitude,middle.longitude)

            // The first segment and the last segment always get an arrow with no distance check;
            // the others must build up distance first.
            if (lastDrawnPoint == null || i >= route.size - 2) {
                lastDrawnPoint = currentCoordinate
            }
            else {
                // angle between the points times the Earth's mean radius in metres
                val distanceIncrement = MessagingUtils.haversineDistance(lastDrawnPoint.toLatLng(), currentCoordinate.toLatLng()) * 6371009.0
                distance += distanceIncrement
                // Moves on at every segment, so distance sums consecutive midpoint gaps rather
                // than measuring straight from the last arrow.
                lastDrawnPoint = currentCoordinate
                if (distance < minDistance) {
                    continue
                }
                // The tally restarts after each arrow that passes the check.
                distance = 0.0
            }

            // Initial bearing from start to end, normalized to [-180, 180)
            val deltaLng = endLng - startLng
            var bearing = Math.toDegrees(
                atan2(
                    sin(deltaLng) * cos(endLat),
                    cos(startLat) * sin(endLat) - cos(deltaLng) * (sin(startLat) * cos(endLat))
                )
            )
            // atan2 yields [-180, 180] degrees, so only exactly 180 reaches this step: ((360 %
            // 360) + 360) % 360 - 180 gives -180.
            if (!(bearing >= -180.0 && bearing < 180.0)) {
                bearing = ((bearing + 180.0) % 360.0 + 360.0) % 360.0 - 180.0
            }
            // Added with no tag and zIndex 0; the rotation is the bearing in degrees.
            addMarker(bitmap,  currentCoordinate, false, zIndex = 0f, rotation = bearing.toFloat())
        }
    }

    /**
     * Jumps both cameras without animation; a failure on the Google map skips the Huawei one.
     */
    fun moveToBounds(bounds: GeoBounds){
        try {
            googleMap?.moveCamera(bounds.toCameraUpdate())
            huaweiMap?.moveCamera(bounds.toHuaweiCameraUpdate())
        }catch (e:Exception){}
    }

    /**
     * Kinds 2 and 3 remove the marker stored under the tag from each map and from its tag map.
     */
    fun removeMarker(tag:String?) {
        try {
            ifNotNull(googleMap, tag, MapActionCallback(2,owner = this))
            ifNotNull(huaweiMap, tag, MapActionCallback(3,owner = this))
        }catch (e:Exception){}
    }

    /**
     * On each map present, arrows are requested through MapActionCallback kind 0 or 1 before the
     * line itself is added. A width is applied only together with a color, and then it must not be
     * null.
     */
    fun addPolyline(polyLine: List<AnchorCoordinates>?, color:Int? = null, width:Float?= null, bitmap: Bitmap?) {
        try {
            googleMap?.apply {
                val options = PolylineOptions().apply {
                    color?.let { color(it) }
                    color?.let {  width(width!!) }
                    polyLine?.let { addAll(it.map(AnchorCoordinates::toLatLng)) }
                }
                ifNotNull(polyLine, bitmap, MapActionCallback(0,owner = this@MapHolder))
                try {
                    // The inner try keeps a failing Google polyline from stopping the Huawei map's
                    // turn.
                    addPolyline(options)
                }catch (ex:Exception){}
            }
            huaweiMap?.apply {
                try {
                    val options = HPolylineOptions().apply {
                        color?.let { color(it).width(width!!) }
                        polyLine?.let {
                            val positions = it.map { HLatLng(it.latitude, it.longitude) }
                            addAll(positions)
                        }

                    }
                    ifNotNull(polyLine, bitmap, MapActionCallback(1,owner = this@MapHolder))
                    addPolyline(options)
                }catch (ex:Exception){}
            }
        }catch (e:Exception){}
    }
    /**
     * Frames the points. If their extent spans under 200 m, it is replaced by a box reaching 100 m
     * from the middle in each direction.
     */
    fun zoomToPoints(points: List<AnchorCoordinates>, showZoomControls:Boolean, mapPadding:Int?) {
        if (points.isNotEmpty()) {
            // With a non-empty list this always holds four entries: the southernmost,
            // northernmost, westernmost and easternmost points, possibly repeated.
            var boundingBox = listOfNotNull(
                points.minByOrNull { it.latitude },
                points.maxByOrNull { it.latitude },
                points.minByOrNull { it.longitude },
                points.maxByOrNull { it.longitude }
            )
            if(boundingBox.size>0){
                // first and second are the southernmost and northernmost points.
                val first = boundingBox[0]
                val second = if(boundingBox.size>1)  boundingBox[1] else first

                val minLng = boundingBox.minOf { it.longitude }
                val maxLng = boundingBox.maxOf { it.longitude }
                val results = FloatArray(1)
                // The diagonal of the latitude and longitude extent is measured.
                Location.distanceBetween(first.latitude, minLng, second.latitude, maxLng, results)

                // distanceBetween writes metres into results[0]. Points differing only by 0.001
                // degrees of latitude, about 111 m, fall under 200 m and are widened.
                val distanceInMeters = results.firstOrNull() ?: 0f

                if(distanceInMeters < 200f)
                    try {
                        // The middle takes the latitude midpoint of first and second and the
                        // longitude midpoint of the extremes.
                        val mid = AnchorCoordinates((first.latitude+ second.latitude)/2.0,(minLng + maxLng) /2.0)
                        val top = mid.destination(0.0)
                        val right = mid.destination(90.0)
                        val left = mid.destination(180.0)
                        val bottom = mid.destination(270.0)

                        // The corners are north with east and south with west, so the box spans
                        // 200 m in each axis.
                        boundingBox = listOf(
                            AnchorCoordinates(top.latitude, right.longitude),
                            AnchorCoordinates(left.latitude, bottom.longitude))
                    }catch (e:Exception){}
            }
            // showZoomControls picks an animated move; otherwise moveToBounds jumps the cameras.
            if (showZoomControls) {
                val bounds = GeoBounds(boundingBox, mapPadding)
                try {
                    googleMap?.animateCamera(bounds.toCameraUpdate())
                    huaweiMap?.animateCamera(bounds.toHuaweiCameraUpdate())
                }catch (e:Exception){}
            } else moveToBounds(GeoBounds(boundingBox, mapPadding))
        }
    }

    // The names the dashboard's screen and callbacks use for the calls above.

    fun addDirectionMarker(bitmap: Bitmap?, position: AnchorCoordinates, tile: Boolean, tag: String?, zIndex: Float? = null) =
        addMarker(bitmap, position, tile, tag, zIndex)

    /**
     * Works through the tag maps, so only markers added with a tag can be found.
     */
    fun removeMarkersByTag(tag: String?) = removeMarker(tag)

    /**
     * Same as drawRoute; both go to addPolyline.
     */
    fun addRoute(points: List<AnchorCoordinates>?, color: Int?, width: Float?, bitmap: Bitmap?) =
        addPolyline(points, color, width, bitmap)

    fun drawRoute(points: List<AnchorCoordinates>?, color: Int?, width: Float?, bitmap: Bitmap?) =
        addPolyline(points, color, width, bitmap)

    /**
     * Same framing as showAnchors; animate picks animateCamera over an instant move.
     */
    fun showPoints(points: List<AnchorCoordinates>, animate: Boolean, padding: Int?) = zoomToPoints(points, animate, padding)

    fun showAnchors(points: List<AnchorCoordinates>, animate: Boolean, padding: Int?) = zoomToPoints(points, animate, padding)

    /** Shows an area (a GeoBounds); anything else leaves the camera where it is. */
    fun moveTo(area: Any?) {
        if (area is GeoBounds) moveToBounds(area)
    }

    fun render(area: GeoBounds?) = moveTo(area)
}
