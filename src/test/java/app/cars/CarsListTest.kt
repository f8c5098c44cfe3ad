package app.cars

import android.view.View
import app.misc.pull
import app.misc.shownRows
import app.ui.list.SummaryViewHolder
import com.prirotor.app.entity.rest.CarEditBodyModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * C1: the list shows the stand-in's cars; with more than 9 of them the search box shows and filters
 * by title and plate regardless of accents, case and spaces, an empty query shows all; a pull to
 * refresh loads the list again from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CarsListTest {
    private val cars = CarsAppHost("fleet")
    private val host = cars.host

    @After
    fun stop() = cars.stop()

    private fun shown() = cars.binding.resultList.let { list -> list.shownRows().map { (list.getChildViewHolder(it) as SummaryViewHolder).binding } }

    private fun shownIds() = shown().map { it.item!!.carId }.toSet()

    @Test
    fun listSearchAndPullToRefresh() {
        host.waitFor { shownIds().size == 10 }
        assertEquals((101L..110L).toSet(), shownIds())
        val search = cars.binding.searchInput
        assertEquals(View.VISIBLE, search.visibility)

        search.setText("SKODA")
        host.waitFor { shownIds() == setOf(104L) }
        search.setText("1ab2345")
        host.waitFor { shownIds() == setOf(101L) }
        search.setText(" citroen ber lingo")
        host.waitFor { shownIds() == setOf(105L) }
        search.setText("")
        host.waitFor { shownIds().size == 10 }

        // Another device renames a car; the pull shows it.
        runBlocking { host.repository.melrorioApi.updateCar(104, CarEditBodyModel(fullModelName = "Škoda Scala")).await() }
        host.pull(cars.binding.refreshLayout)
        host.waitFor { shown().any { it.detailText.text.toString() == "Škoda Scala" } }
    }
}
