/*
 * Opens About from the drawer while signed in and checks its rows: the top list's first row starts
 * with the app name, its second contains the stored installation id, and the bottom list has one
 * row. Tapping the icon returns to the screen that was open before.
 */
package about

import app.auth.AppPreferences
import app.misc.MiscAppHost
import app.misc.shownRows
import app.misc.texts
import com.prirotor.app.R
import com.prirotor.app.screen.about.AboutFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** G2: from the drawer, About shows the app with its version and this installation; its icon leaves. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private val host = MiscAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheAppsItems() {
        host.signIn("driver")
        // Recorded so the icon's return can be checked against it.
        val before = host.activity.navController.currentDestination?.id
        host.drawer(R.id.about)
        host.waitFor { host.screen() is AboutFragment }
        val binding = (host.screen() as AboutFragment).binding
        // The rows fill in after the screen opens; the destructuring below throws if fewer than
        // two are shown.
        host.waitFor { binding.topList.shownRows().size == 2 }
        val (app, installation) = binding.topList.shownRows().map { it.texts().joinToString(" ") }
        assertTrue(app, app.startsWith(host.activity.getString(R.string.app_name)))
        val installId = GlobalContext.get().get<AppPreferences>().installId!!
        assertTrue(installation, installation.contains(installId))
        assertEquals(1, binding.bottomList.shownRows().size)

        binding.icon.performClick()
        host.waitFor { host.activity.navController.currentDestination?.id == before }
    }
}
