package dashboardui

import logging.AppLogger

/** Logs a failed last-location request: kind 0 from Huawei's service, any other from Google's. */
class LocationFailureListener(private val kind: Int) :
    com.huawei.hmf.tasks.OnFailureListener, com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(e: Exception) {
        if (kind == 0) {
            AppLogger.instance.error(e, "Failed to get last known location from HMS")
        } else {
            AppLogger.instance.error(e, "Failed to get last known location from GMS")
        }
    }
}
