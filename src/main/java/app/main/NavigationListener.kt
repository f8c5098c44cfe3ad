/*
 * Hides the soft keyboard on every destination change, whatever the destination or arguments.
 */
package app.main

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.util.hideKeyboard
import com.prirotor.app.app.MainActivity

class NavigationListener(private val activity: MainActivity) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        activity.hideKeyboard()
    }
}
