package app.reservation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.auth.AppPreferences
import app.misc.MiscAppHost
import app.refresh.FragmentHolder
import com.prirotor.app.R
import com.prirotor.app.screen.reservations.ReservationsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * G1: from the drawer, Reservations lists the stand-in's reservations (approved, then pending); a
 * pull loads them again; the action button's links come up in a popup and a picked one opens; a
 * tapped reservation makes its car the active one.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationsTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun listRefreshAndLink() {
        host.signIn("driver")
        host.drawer(R.id.reservations)
        host.waitFor { host.screen() is ReservationsFragment }
        val fragment = host.screen() as ReservationsFragment
        val vm = fragment.viewModel
        host.waitFor { vm.items.value?.map { it.id } == listOf(501L) }
        assertEquals(listOf(502L), vm.secondaryItems.value?.map { it.id })
        assertEquals("Skoda Octavia Combi - 1AB 2345", vm.items.value!![0].title)

        // The pull (the binding's refresh action) asks again; another user has none.
        host.signIn("fleet")
        FragmentHolder(12).apply { viewModel = vm }.invoke()
        host.waitFor { vm.items.value == null && vm.summary.get() != null }

        host.signIn("driver")
        fragment.binding.actionButton.performClick()
        host.waitFor { shadowOf(host.app).latestPopupWindow?.isShowing == true }
        val list = shadowOf(host.app).latestPopupWindow.contentView.findRecycler()
        assertNotNull(list)
        list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        host.waitFor { host.opened("https://portal.example/reservation/new") }

        // A tapped reservation makes its car the active one.
        FragmentHolder(12).apply { viewModel = vm }.invoke()
        host.waitFor { vm.items.value?.size == 1 }
        val rows = fragment.binding.recyclerView
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, 1920)
        rows.getChildAt(0).performClick()
        host.waitFor { GlobalContext.get().get<AppPreferences>().activeCarId == 101L }
    }

    private fun View.findRecycler(): RecyclerView? = when (this) {
        is RecyclerView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findRecycler() }
        else -> null
    }
}
