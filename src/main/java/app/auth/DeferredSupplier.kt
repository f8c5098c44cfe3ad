/*
 * A no-argument function whose result depends on kind. Kind 0 gets the ConnectivityManager from
 * the receiver's context, kinds 1 to 3 wrap a fragment's arguments in Koin parameters, and any
 * other kind starts the scan service and returns Unit. receiver must be the type that kind
 * expects, or the cast throws.
 */
package app.auth

import android.net.ConnectivityManager
import app.car4.CarSettingsViewModel
import org.koin.core.parameter.parametersOf
import com.prirotor.app.screen.about.AboutFragment
import com.prirotor.app.screen.carDetail.CarDetailFragment
import com.prirotor.app.screen.carSettings.CarSettingsFragment

class DeferredSupplier(
    val receiver: Any,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val context = (receiver as ConnectivityMonitor).context
            context.getSystemService("connectivity") as ConnectivityManager
        }
        1 -> parametersOf((receiver as AboutFragment).p())
        2 -> parametersOf((receiver as CarDetailFragment).screenArgs())
        3 -> parametersOf((receiver as CarSettingsFragment).screenArgs())
        else -> {
            (receiver as CarSettingsViewModel).bluetoothProvider.startScanService(true, true)
            Unit
        }
    }
}
