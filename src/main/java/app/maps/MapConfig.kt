package app.maps

import android.content.Context
import app.log.AppLogger
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class MapConfig(val context: Context){

    private val hmsModeLazy = lazy{
        val googleServiceCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        // Huawei mode applies only when Play Services are neither available nor merely outdated.
        !(googleServiceCheck == ConnectionResult.SUCCESS || googleServiceCheck == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED )
    }

    fun isHmsMode() = hmsModeLazy.value

    /** The one rule for the map and location provider: Huawei's when Google's services are missing. */
    fun useHuaweiServices() = isHmsMode()

    /**
     * Logging forces the lazy check to run at construction.
     */
    init { AppLogger.logger.info("inHmsMode: ${isHmsMode()}")}
}
