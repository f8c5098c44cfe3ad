package app.callbacks

import android.location.Location
import com.prirotor.app.screen.dashboard.DashboardFragment

/**
 * The device's last known location, once known: kind 0 (Huawei's service) stores it in the
 * dashboard's view model through [target], the fragment; any other kind (Google's service) hands
 * it to [target], a callback.
 */
class LocationSuccessListener(private val target: Any, private val kind: Int) :
    com.huawei.hmf.tasks.OnSuccessListener<Location?>, com.google.android.gms.tasks.OnSuccessListener<Location?> {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(location: Location?) {
        if (kind == 0) {
            (target as DashboardFragment).viewModel.locationInput.update(location)
        } else {
            (target as (Any?) -> Any?).invoke(location)
        }
    }
}
