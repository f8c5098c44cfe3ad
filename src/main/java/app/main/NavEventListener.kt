package app.main

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.prirotor.app.app.MainActivity
import delayed.DelayedRunnable
import logging.AppLogger

class NavEventListener(private val activity: MainActivity) : CustomTabsCallback() {

    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        // Null extras are logged as null.
        val extrasText = extras?.toString()

        AppLogger.instance.debug("onNavigationEvent navigationEvent: $navigationEvent, extras: $extrasText")
        // Event 6 (the tab was hidden) schedules DelayedRunnable after 1000 ms, but only while
        // no one is signed in.
        if (navigationEvent == 6
            && activity.authorizationProvider.currentAuthorization == null
        ) {
            activity.binding.coordinator.postDelayed(DelayedRunnable(activity, 5), 1000)
        }
    }

}
