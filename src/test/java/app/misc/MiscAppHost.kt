package app.misc

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.messaging.RemoteMessage
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.init.InitFragment
import com.prirotor.app.service.GmsNotificationService
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app started against the stand-in server: MainActivity from its launcher start; signIn gives
 * the session a token of a stand-in user, drawer picks a drawer item as a tap would.
 */
class MiscAppHost : ServerHost() {
    var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        private set
    val activity: MainActivity
        get() = controller.get()

    fun signIn(login: String) {
        // The start reads the stored login off the main thread and sets it (null when none), then leaves
        // the start screen: a token given before that would be overwritten.
        waitFor { screen() != null && screen() !is InitFragment }
        token(login)
    }

    /** A push message (FCM) with [data] reaching the app's GmsNotificationService. */
    fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(GmsNotificationService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            for ((key, value) in data) putString(key, value)
        }))

    /** An intent reaching the running activity (a tapped notification, a redirect). */
    fun newIntent(intent: Intent) {
        controller.newIntent(intent)
        idle()
    }

    /**
     * The custom tab's browser: follows the authorize URL the app opened last, as [login] when given
     * (else the page's own user); the redirect returns to the activity the manifest names.
     */
    fun browse(login: String? = null) {
        var url: String? = null
        waitFor {
            while (true) url = shadowOf(activity).nextStartedActivity?.dataString ?: break
            url?.contains("/connect/authorize?") == true
        }
        controller.pause().stop() // the tab covers the app
        val connection = URL(if (login == null) url else "$url&login_hint=$login").openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
        assertEquals(MainActivity::class.java.name, activity.packageManager.resolveActivity(redirect, 0)?.activityInfo?.name)
        controller.restart()
        newIntent(redirect)
        controller.resume()
    }

    /** The app started again: the activity ends, what the process held in memory is gone, what it stored stays. */
    fun restart() {
        controller.pause().stop().destroy()
        repository.authorizationProvider.currentAuthorization = null
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The activity ends before Koin and the server stop, so nothing of it runs into the next test. */
    override fun stop() {
        controller.close()
        super.stop()
    }

    fun drawer(itemId: Int) {
        activity.onNavigationItemSelected(activity.binding.navigationView.menu.findItem(itemId))
        idle()
    }

    /** The screen the nav host shows. */
    fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(2131231325)
        ?.childFragmentManager?.primaryNavigationFragment

    private val started = mutableListOf<String?>()

    /** Whether the app has started an activity for [url] (a custom tab, a browser, the store). */
    fun opened(url: String): Boolean {
        while (true) started.add(shadowOf(activity).nextStartedActivity?.dataString ?: break)
        return url in started
    }
}
