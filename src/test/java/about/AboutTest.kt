package about

import app.misc.MiscAppHost
import com.prirotor.app.R
import com.prirotor.app.screen.about.AboutFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** G2: from the drawer, About shows the app with its version and this installation; its icon leaves. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheAppsItems() {
        host.signIn("driver")
        val before = host.activity.navController.currentDestination?.id
        host.drawer(R.id.about)
        host.waitFor { host.screen() is AboutFragment }
        val fragment = host.screen() as AboutFragment
        host.waitFor { fragment.binding.topList.adapter?.itemCount == 2 }
        val titles = fragment.viewModel.topItems.value!!.map { it.title.toString() }
        assertTrue(titles[0], titles[0].startsWith(host.activity.getString(R.string.app_name)))
        assertTrue(titles[1], titles[1].contains(fragment.viewModel.settingsProvider.installId!!))
        assertEquals(1, fragment.binding.bottomList.adapter?.itemCount)

        fragment.binding.icon.performClick()
        host.waitFor { host.activity.navController.currentDestination?.id == before }
    }
}
