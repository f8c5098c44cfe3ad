/*
 * Builds a camera update that fits every given point, for either the Google or the Huawei map. A
 * null padding becomes 0 pixels.
 */
package app.maps

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.huawei.hms.maps.CameraUpdate as HCameraUpdate
import com.huawei.hms.maps.CameraUpdateFactory as HuaweiCameraUpdateFactory
import com.huawei.hms.maps.model.LatLng as HLatLng
import com.huawei.hms.maps.model.LatLngBounds as HLatLngBounds

class GeoBounds(val points : List<AnchorCoordinates>, val padding:Int?) {

    fun toCameraUpdate(): CameraUpdate {
        val bounds = LatLngBounds.builder()
        // Each point is included in turn, so the bounds are the smallest box holding all of them.
        points.forEach{ bounds.include(it.toLatLng()) }
        return  CameraUpdateFactory.newLatLngBounds(bounds.build(), padding ?: 0)
    }

    fun toHuaweiCameraUpdate(): HCameraUpdate {
        val bounds = HLatLngBounds.Builder()
        points.forEach{ bounds.include(HLatLng(it.latitude,it.longitude)) }
        return  HuaweiCameraUpdateFactory.newLatLngBounds(bounds.build(), padding ?: 0)
    }
}
