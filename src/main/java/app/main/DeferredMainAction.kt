/*
 * Wraps one of three activity operations as a no-argument function, chosen by an action code. Code
 * 0 returns the sensor service, code 1 hides a menu item, and any other code navigates to the
 * login screen.
 */
package app.main

import com.prirotor.app.R
import android.content.Context
import android.hardware.SensorManager
import androidx.navigation.navOptions
import com.prirotor.app.app.MainActivity

class DeferredMainAction(val activity: MainActivity, val action: Int) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            1 -> activity.hideMenuItem()
            else -> {
                activity.navController.navigate(R.id.loginFragment, null,
                        navOptions {
                            // Popping up to the graph id with inclusive set clears that graph's
                            // entries from the back stack, so Back from login cannot reach earlier
                            // screens.
                            popUpTo(R.id.nav_graph) {
                                inclusive = true
                            }
                        })
            }
        }
    }
}
