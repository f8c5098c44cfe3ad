package app.main

import android.os.Bundle
import app.util.bundleToString
import com.bumptech.glide.d_2
import com.prirotor.app.app.MainActivity
import delayed.DelayedRunnable
import logging.AppLogger

class NavEventListener(private val activity: MainActivity) : d_2() {

    override fun c(navigationEvent: Int, extras: Bundle?) {
        // Null extras are logged as null.
        val extrasText = extras?.let(::bundleToString)

        AppLogger.instance.debug("onNavigationEvent navigationEvent: $navigationEvent, extras: $extrasText")
        // Event 6 schedules DelayedRunnable after 1000 ms, but only while the repository has no
        // pending navigation.
        if (navigationEvent == 6
            && activity.repository.pendingNavigation == null
        ) {
            activity.binding.container.postDelayed(DelayedRunnable(activity, 5), 1000)
        }
    }

}
