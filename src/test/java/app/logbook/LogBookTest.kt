package app.logbook

import android.os.Looper
import app.car2.CarDeleteAction
import app.geo.AnchorCoordinates
import app.http.ServerSettings
import app.media.AccountRepository
import app.media.CarCommandTask
import app.media.MonthTripsTask
import app.media.RestCallback
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.logBook.RefuelingModel
import com.prirotor.app.entity.logBook.TripModel
import com.prirotor.app.entity.logBook.TripsWrapperModel
import com.prirotor.app.entity.login.LoginDataModel
import http.ApiResponse
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/**
 * D5, the log book: a month's trips and refuelings of car 101 from the stand-in (another month has
 * its own, an empty month none), and a trip's detail whose points become the route the map draws.
 */
@RunWith(RobolectricTestRunner::class)
class LogBookTest {
    private lateinit var server: VendorServer
    private lateinit var repository: AccountRepository

    @Before
    fun start() {
        server = VendorServer.start(0)
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
        repository = (RuntimeEnvironment.getApplication() as PrirotorApp).accountRepository.value as AccountRepository
        repository.authorizationProvider.currentAuthorization = LoginDataModel(accessToken = server.accessToken("driver"))
    }

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }

    /** Runs one request through the app's REST runner and waits for its answer on the main thread. */
    private fun request(task: () -> Any?): Any? {
        var answer: Any? = null
        var done = false
        CarDeleteAction(repository.authorizationProvider, repository.gson).execute(request = task, callback = object : RestCallback() {
            override fun onSuccess(response: ApiResponse<*>) { answer = response.body; done = true }
            override fun onError(e: Throwable) { answer = e; done = true }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            // Posted work (the form's 50 ms refresh) runs once the clock passes it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        assertTrue("no answer", done)
        return answer
    }

    private fun month(from: Long, to: Long): Pair<TripsWrapperModel, List<*>> =
        request(MonthTripsTask(repository, 101L, "$from", "$to", 0)) as TripsWrapperModel to
            request(MonthTripsTask(repository, 101L, "$from", "$to", 1)) as List<*>

    @Test
    fun monthsAndTripDetail() {
        // June 2025, July 2025 and January 2025 (UTC), in epoch seconds as the view model sends them.
        val (june, juneFuels) = month(1748736000L, 1751327999L)
        assertEquals(listOf(9001L, 9002L), june.rides?.map { it.id })
        assertEquals(64.4, june.totalDistance!!, 0.001)
        assertEquals(listOf(7001L), juneFuels.map { (it as RefuelingModel).id })
        val (july, julyFuels) = month(1751328000L, 1754006399L)
        assertEquals(listOf(9003L), july.rides?.map { it.id })
        assertEquals(listOf(7002L), julyFuels.map { (it as RefuelingModel).id })
        val (january, januaryFuels) = month(1735689600L, 1738367999L)
        assertTrue(january.rides!!.isEmpty() && januaryFuels.isEmpty())

        // The detail (CarCommandTask 20) carries the points the list's rows do not.
        val detail = request(CarCommandTask(repository, 9001L, 20)) as TripModel
        val route = detail.points!!.map { AnchorCoordinates(it.latitude!!, it.longitude!!) }
        val item = LogBookItem(
            date = detail.startDate, tripId = detail.id, timeFrom = "07:30", timeTo = "08:05",
            fromLabel = detail.startPlace, toLabel = detail.endPlace, distance = "23.4 km", time = "35 min",
            tripPoints = route, pauseCoordinates = null, startCoordinates = route.first(), endCoordinates = route.last(),
            pin = 0, hideMapKey = true, isExpanded = true, uri = null, viewModel = null
        )
        val day = LogBookHeader(headerDate = "Monday, 2 June", items = mutableListOf(item), viewModel = null)
        assertEquals(3, day.routePoints?.size)
        assertSame(route.first(), day.startRef)
        assertSame(route.last(), day.carPosition)
        assertEquals("9001", item.itemId)
        assertEquals("Main Street 1, Prague", item.notes)
        assertTrue(item.flagA && item.flagB)
    }
}
