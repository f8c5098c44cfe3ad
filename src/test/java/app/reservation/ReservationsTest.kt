package app.reservation

import android.view.View
import app.auth.AppPreferences
import app.databinding.ListScreenBinding
import app.misc.MiscAppHost
import app.misc.popupTexts
import app.misc.pull
import app.misc.shownRows
import app.misc.tapPopup
import app.misc.texts
import com.prirotor.app.R
import com.prirotor.app.screen.reservations.ReservationsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * G1: from the drawer, Reservations lists the stand-in's reservations (approved, then pending); a
 * pull loads them again; the action button's links come up in a popup and a picked one opens; a
 * tapped reservation makes its car the active one.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationsTest {
    private val host = MiscAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun listRefreshAndLink() {
        host.signIn("driver")
        host.drawer(R.id.reservations)
        host.waitFor { host.screen() is ReservationsFragment }
        val binding = (host.screen() as ReservationsFragment).binding as ListScreenBinding
        val approved = binding.recyclerView
        host.waitFor { approved.visibility == View.VISIBLE && approved.shownRows().size == 1 }
        assertEquals(true, approved.shownRows()[0].texts().any { "Skoda Octavia Combi - 1AB 2345" in it })
        assertEquals(1, binding.secondRecyclerView.shownRows().size)

        // The pull asks again; another user has none.
        host.signIn("fleet")
        host.pull(binding.refreshLayout)
        host.waitFor { approved.visibility != View.VISIBLE && binding.emptyText.visibility == View.VISIBLE }

        host.signIn("driver")
        binding.actionButton.performClick()
        host.waitFor { "New reservation" in host.popupTexts() }
        host.tapPopup("New reservation")
        host.waitFor { host.opened("https://portal.example/reservation/new") }

        // A tapped reservation makes its car the active one.
        host.pull(binding.refreshLayout)
        host.waitFor { approved.visibility == View.VISIBLE && approved.shownRows().size == 1 }
        approved.shownRows()[0].performClick()
        host.waitFor { GlobalContext.get().get<AppPreferences>().activeCarId == 101L }
    }
}
