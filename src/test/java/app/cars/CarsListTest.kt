package app.cars

import app.callbacks.FragmentHolder
import app.car2.CarView
import app.misc.ServerHost
import com.prirotor.app.entity.rest.CarEditBodyModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

/**
 * C1: the list shows the stand-in's cars; with more than 9 of them the search box shows and filters
 * by title and plate regardless of accents, case and spaces, an empty query shows all; a pull to
 * refresh loads the list again from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CarsListTest {
    private val server = ServerHost().apply { token("fleet") }

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) = server.waitFor(condition)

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

        runBlocking { server.repository.melrorioApi.updateCar(104, CarEditBodyModel(fullModelName = "Škoda Scala")).await() }
        FragmentHolder(9).apply { target = vm }.invoke()
        waitFor { shown(vm)?.any { it.title == "Škoda Scala" } == true }
    }
}
