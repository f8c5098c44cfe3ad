package dashboardui

import androidx.fragment.app.FragmentManager
import com.prirotor.app.R
import com.prirotor.app.screen.dashboard.DashboardFragment
import kotlin.jvm.internal.Ref

/**
 * Kind 1: puts the map into the dashboard's map container, Huawei's map when the map config says
 * so (MapConfig), else Google's; both look at Prague at zoom 11 and report to the view model once
 * ready. The fragment manager comes from [managerRef].
 */
class MapFragmentTask(private val kind: Int, private val fragment: DashboardFragment, private val managerRef: Ref.ObjectRef<FragmentManager?>) :
    Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val manager = managerRef.element ?: return
                if (fragment.viewModel.mapConfig.useHuaweiServices()) {
                    val position = com.huawei.hms.maps.model.CameraPosition.Builder()
                        .target(com.huawei.hms.maps.model.LatLng(50.083333, 14.416667)).zoom(11.0f).build()
                    val mapFragment = com.huawei.hms.maps.SupportMapFragment.newInstance(com.huawei.hms.maps.HuaweiMapOptions().camera(position))
                    manager.beginTransaction().replace(R.id.dashboard_map_container, mapFragment).commitNowAllowingStateLoss()
                    mapFragment.getMapAsync(fragment.viewModel)
                } else {
                    val position = com.google.android.gms.maps.model.CameraPosition.Builder()
                        .target(com.google.android.gms.maps.model.LatLng(50.083333, 14.416667)).zoom(11.0f).build()
                    val options = com.google.android.gms.maps.GoogleMapOptions().camera(position)
                    val mapFragment = com.google.android.gms.maps.SupportMapFragment.newInstance(options)
                    manager.beginTransaction().replace(R.id.dashboard_map_container, mapFragment).commitNowAllowingStateLoss()
                    mapFragment.getMapAsync(fragment.viewModel)
                }
            }
            else -> throw IllegalArgumentException("MapFragmentTask kind $kind")
        }
    }
}
