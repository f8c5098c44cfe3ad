package app.cars

import android.os.Looper
import app.auth.AppPreferences
import app.http.ServerSettings
import app.media.AccountRepository
import com.prirotor.app.R
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/** C3: tapping a car's row makes it the active car and opens its dashboard. */
@RunWith(RobolectricTestRunner::class)
class PickCarTest {
    private lateinit var server: VendorServer

    @Before
    fun start() {
        server = VendorServer.start(0)
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
        val repository = (RuntimeEnvironment.getApplication() as PrirotorApp).accountRepository.value as AccountRepository
        repository.authorizationProvider.currentAuthorization = LoginDataModel(accessToken = server.accessToken("driver"))
    }

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun pickedCarBecomesActiveAndItsDashboardOpens() {
        val host = CarsScreenHost()
        waitFor { host.row(102) != null }
        host.row(102)!!.binding.root.performClick()
        waitFor { host.nav.currentDestination?.id == R.id.dashboardFragment }

        val preferences = GlobalContext.get().get<AppPreferences>()
        assertEquals(102L, preferences.activeCarId)
        assertEquals("Ford Transit - 2CD 6789", preferences.activeCarName)
        assertEquals(true, preferences.activeCarRequestsTakeover)
        assertEquals("BOX0000102", preferences.activeCarBoxInfo?.publicId)
    }
}
