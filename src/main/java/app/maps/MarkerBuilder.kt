/*
 * A function object that adds one marker to a Google map (kind 0) or a Huawei map (any other
 * kind). The marker gets an icon, z-index, rotation, position and tag, with a missing z-index or
 * rotation becoming 0. After adding, it hands the tag and the new marker to MapActionCallback kind
 * 5 or 4. That callback stores the marker in the owner's tag map so removeMarker can find it.
 */
package app.maps

import android.graphics.Bitmap
import app.util.ifNotNull
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.BitmapDescriptorFactory as HBitmapDescriptorFactory
import com.huawei.hms.maps.model.LatLng as HLatLng
import com.huawei.hms.maps.model.MarkerOptions as HMarkerOptions

internal class MarkerBuilder(val zIndex: Float?, val  rotation:Float? ,
                            val position: AnchorCoordinates, val tag:String?,
                            val bottomAnchored: Boolean,
                            val owner: MapHolder, val kind: Int) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(map: Any?, bmp: Any?): Any? = when (kind) {
        0 -> {
            (map as GoogleMap).addMarker(MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromBitmap(bmp as Bitmap))
                zIndex(this@MarkerBuilder.zIndex ?: 0f)
                rotation(this@MarkerBuilder.rotation ?: 0f)
                position(this@MarkerBuilder.position.toLatLng())
                // Both anchors are centred horizontally. bottomAnchored moves the vertical anchor
                // from the middle (0.5) to the bottom edge (1.0), so the icon's bottom sits on the
                // position.
                anchor(if(bottomAnchored) 0.5f else 0.5f, if(bottomAnchored) 1.0f else 0.5f)
            })?.also {
                it.tag = tag
            }.let { ifNotNull(tag, it, MapActionCallback(5,owner)) }
        }
        else -> {
            (map as HuaweiMap).addMarker(HMarkerOptions()
                .icon(HBitmapDescriptorFactory.fromBitmap(bmp as Bitmap))
                .zIndex(zIndex ?: 0f)
                .rotation(rotation ?: 0f)
                .position(HLatLng(position.latitude, position.longitude))
                .apply {if(bottomAnchored) anchorMarker(0.5f, 1.0f) else anchorMarker(0.5f, 0.5f)}
            )?.also{ marker ->
                marker.tag = tag
            }.let { ifNotNull(tag, it, MapActionCallback(4,owner)) }
        }
    }
}
