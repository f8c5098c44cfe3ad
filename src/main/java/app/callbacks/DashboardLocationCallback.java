/*
 * Receives location updates and passes them to the dashboard's view model. It marks location as
 * ready and stores the latest fix, which other dashboard code reads to position the map.
 */
package app.callbacks;

import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;
import com.prirotor.app.screen.dashboard.DashboardFragment;

public final class DashboardLocationCallback extends LocationCallback {
    public final DashboardFragment fragment;

    public DashboardLocationCallback(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        super.onLocationResult(result);
        DashboardFragment fragment = this.fragment;
        // The ready flag is set even for a null result; in that case the stored location is
        // cleared to null.
        fragment.getViewModel().locationReady.set(true);
        fragment.getViewModel().lastLocation.set(result != null ? result.getLastLocation() : null);
    }
}
