/*
 * Forwards both a fresh selection and a reselection of a bottom navigation tab to the host's
 * onTabSelected with the item id and false, so reselecting behaves like selecting.
 */
package app.ui

import app.callbacks.DashboardViewModel
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavItemListener(val host: DashboardViewModel) : BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener{

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        host.onTabSelected(item.itemId, false)
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        host.onTabSelected(item.itemId, false)
    }
}
