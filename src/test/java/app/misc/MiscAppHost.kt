package app.misc

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import app.http.ServerSettings
import app.media.AccountRepository
import com.prirotor.app.app.MainActivity
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.screen.init.InitFragment
import java.time.Duration
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/**
 * The app started against the stand-in server: MainActivity from its launcher start; signIn gives
 * the session a token of a stand-in user, drawer picks a drawer item as a tap would.
 */
class MiscAppHost {
    val server: VendorServer = VendorServer.start(0).also {
        System.setProperty(ServerSettings.SERVER_PROPERTY, it.identityBaseUrl())
    }
    val app = RuntimeEnvironment.getApplication() as PrirotorApp
    val repository = app.accountRepository.value as AccountRepository
    var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        private set
    val activity: MainActivity
        get() = controller.get()

    fun signIn(login: String) {
        // The start reads the stored login off the main thread and sets it (null when none), then leaves
        // the start screen: a token given before that would be overwritten.
        waitFor { screen() != null && screen() !is InitFragment }
        repository.authorizationProvider.currentAuthorization = LoginDataModel(accessToken = server.accessToken(login))
    }

    /** An intent reaching the running activity (a tapped notification, a redirect). */
    fun newIntent(intent: Intent) {
        controller.newIntent(intent)
        idle()
    }

    /** The app started again: the activity ends, what the process held in memory is gone, what it stored stays. */
    fun restart() {
        controller.pause().stop().destroy()
        repository.authorizationProvider.currentAuthorization = null
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    fun drawer(itemId: Int) {
        activity.onNavigationItemSelected(activity.binding.navigationView.menu.findItem(itemId))
        idle()
    }

    /** The screen the nav host shows. */
    fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(2131231325)
        ?.childFragmentManager?.primaryNavigationFragment

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))

    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private val started = mutableListOf<String?>()

    /** Whether the app has started an activity for [url] (a custom tab, a browser, the store). */
    fun opened(url: String): Boolean {
        while (true) started.add(shadowOf(activity).nextStartedActivity?.dataString ?: break)
        return url in started
    }

    fun stop() {
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }
}
