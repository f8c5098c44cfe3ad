package defects

import androidx.navigation.NavController
import app.main.NavigationFragment
import com.prirotor.app.app.MainActivity

// The defects screen's names for what NavigationFragment and MainActivity offer.

/** The screen's MainActivity, null under any other activity. */
internal val NavigationFragment<*, *>.mainActivity: MainActivity?
    get() = getMainActivity()

internal val NavigationFragment<*, *>.navController: NavController
    get() = navController()

internal fun MainActivity.Companion.openCustomTab(activity: MainActivity, url: String) = activity.openCustomTab(url)
