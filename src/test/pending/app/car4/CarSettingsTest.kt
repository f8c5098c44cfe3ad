package app.car4

import android.os.Looper
import app.http.ServerSettings
import app.media.AccountRepository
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
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/** C7: the settings of car 101 show its state; switching the toggle reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CarSettingsTest {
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

    private fun transport() = server.state().getAsJsonObject("properties").getAsJsonObject("101").get("transport")?.asBoolean == true

    @Test
    fun settingsShowStateAndToggleReachesServer() {
        val vm = GlobalContext.get().get<CarSettingsViewModel> { parametersOf(CarSettingsState()) }
        vm.carId.set(101L)
        waitFor { vm.settingsState.get() && vm.carDetailLive.value != null }
        val toggle = vm.carDetailLive.value!!
        assertEquals(transport(), toggle.enabled.get())
        assertTrue(vm.carsLive.value?.title != null)

        val wanted = !toggle.enabled.get()
        toggle.enabled.set(wanted)
        waitFor { transport() == wanted }
        waitFor { vm.carDetailLive.value!!.enabled.get() == wanted && !toggle.inCooldown.get() }
    }
}
