package map

/** A tap on a marker of either map: [onTap] gets the marker's tag and says whether it was handled. */
class MarkerClickListener(private val onTap: (Any?) -> Any?) :
    com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.huawei.hms.maps.HuaweiMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: com.google.android.gms.maps.model.Marker): Boolean = onTap(marker.tag) == true

    override fun onMarkerClick(marker: com.huawei.hms.maps.model.Marker): Boolean = onTap(marker.tag) == true
}
