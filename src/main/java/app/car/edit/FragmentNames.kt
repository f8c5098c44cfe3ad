package app.car.edit

import app.main.NavigationFragment
import com.prirotor.app.app.MainActivity

/** The screen's MainActivity, null under any other activity (NavigationFragment.getMainActivity). */
internal val NavigationFragment<*, *>.mainActivity: MainActivity?
    get() = getMainActivity()
