package app.cars

import android.os.Looper
import app.callbacks.FragmentHolder
import app.car2.CarView
import app.http.ServerSettings
import app.media.AccountRepository
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.rest.CarEditBodyModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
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

/**
 * C1: the list shows the stand-in's cars; with more than 9 of them the search box shows and filters
 * by title and plate regardless of accents, case and spaces, an empty query shows all; a pull to
 * refresh loads the list again from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CarsListTest {
    private lateinit var server: VendorServer
    private lateinit var repository: AccountRepository

    @Before
    fun start() {
        server = VendorServer.start(0)
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
        repository = (RuntimeEnvironment.getApplication() as PrirotorApp).accountRepository.value as AccountRepository
        repository.authorizationProvider.currentAuthorization = LoginDataModel(accessToken = server.accessToken("fleet"))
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

    private fun shown(vm: CarListViewModel) = (vm.statusLiveData.value as List<*>?)?.map { it as CarView }

    private fun shownIds(vm: CarListViewModel) = shown(vm)?.map { it.carId }?.toSet()

    @Test
    fun listSearchAndPullToRefresh() {
        val vm = GlobalContext.get().get<CarListViewModel> { parametersOf(CarsFragmentArgs(0, 0, 0), CarList(null, null, false)) }
        waitFor { shownIds(vm)?.size == 10 }
        assertEquals((101L..110L).toSet(), shownIds(vm))
        assertTrue(vm.filterState.get())

        vm.searchState.set("SKODA")
        waitFor { shownIds(vm) == setOf(104L) }
        vm.searchState.set("1ab2345")
        waitFor { shownIds(vm) == setOf(101L) }
        vm.searchState.set(" citroen ber lingo")
        waitFor { shownIds(vm) == setOf(105L) }
        vm.searchState.set("")
        waitFor { shownIds(vm)?.size == 10 }

        runBlocking { repository.melrorioApi.updateCar(104, CarEditBodyModel(fullModelName = "Škoda Scala")).await() }
        FragmentHolder(9).apply { target = vm }.invoke()
        waitFor { shown(vm)?.any { it.title == "Škoda Scala" } == true }
    }
}
