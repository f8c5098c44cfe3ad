/*
 * On every resume, installs the fragment's toolbar, found by iconId, as the activity's action bar
 * and rewires navigation. The app bar config is rebuilt with dashboard and login as top-level
 * destinations tied to the drawer. The action bar and navigation view are then bound to the nav
 * controller. Nothing happens when iconId is 0, no toolbar is found, or the host is not
 * MainActivity.
 */
package app.main

import com.prirotor.app.R
import androidx.appcompat.widget.Toolbar
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import app.base.BaseToolbarFragment
import app.base.BaseViewModel
import androidx.databinding.ViewDataBinding as BindingUtil
import com.prirotor.app.app.MainActivity

abstract class NavigationFragment<VIEWMODEL : BaseViewModel, VIEWBINDING : BindingUtil> : BaseToolbarFragment<VIEWMODEL, VIEWBINDING>() {

    override fun onResume() {
        super.onResume()

        (if (iconId != 0) view?.findViewById<Toolbar>(iconId) else null)?.let { toolbar ->
            getMainActivity()?.also { activity ->
                activity.setSupportActionBar(toolbar)

                // Top-level destinations show the drawer toggle instead of an up arrow
                activity.appBarConfig = AppBarConfiguration(setOf(R.id.dashboardFragment, R.id.loginFragment), activity.binding.drawerLayout)
                // This uses the config assigned on the line above, so the two steps must stay in
                // this order.
                activity.setupActionBarWithNavController(activity.navController, activity.appBarConfig)

                activity.binding.navigationView.setupWithNavController(activity.navController)
                // setupWithNavController sets its own item listener, so setting the activity
                // afterward replaces it and routes selections to the activity.
                activity.binding.navigationView.setNavigationItemSelectedListener(activity)
                activity.hideMenuItem()
            }
        }
    }

    /**
     * Null when the fragment is detached or hosted by another activity type.
     */
    fun getMainActivity(): MainActivity? = activity as? MainActivity
}
