package app.logbook

import android.view.View
import app.calendar.MonthItem
import app.callbacks.DashboardAppHost
import app.databinding.TripItemBinding
import app.popup.PopupMenuItem
import app.ui.list.ItemViewHolder2
import app.ui.list.MixedItemAdapter
import com.prirotor.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D5, the log book in the dashboard's bottom sheet of car 101: its tab shows the chosen month's
 * trips and refuelings from the stand-in (another month its own, an empty month the empty text),
 * and a tapped trip opens with its route drawn on the map.
 */
@RunWith(RobolectricTestRunner::class)
class LogBookTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    private val logBook get() = host.fragment.binding.bottomSheet.fabView

    /** The trip and refueling ids in the sheet's list, once the month picked has loaded. */
    private fun month(year: Int, month: Int, vararg ids: Long): List<LogBookEntry> {
        val model = host.viewModel
        // A row of the month picker, as the view model gets it.
        model.onItemSelected(PopupMenuItem("$month/$year", model, MonthItem(year, month)))
        val rows = { (logBook.sheetList.adapter as MixedItemAdapter?)?.items.orEmpty() }
        host.waitFor { !model.historyLoading.get() && rows().filterIsInstance<LogBookItem>().map { it.tripId } == ids.toList() }
        return rows()
    }

    @Test
    fun monthsAndTripDetail() {
        host.fragment.binding.bottomSheet.bottomNav.selectedItemId = R.id.menu_settings
        // The tab's own month loads first (its refuelings after its trips); a month picked meanwhile is ignored.
        host.waitFor { logBook.root.visibility == View.VISIBLE && host.viewModel.trips.value != null && !host.viewModel.historyLoading.get() }

        // June 2025: two trips and a refueling under their days, newest first; July its own.
        val june = month(2025, 5, 9002L, 7001L, 9001L)
        assertEquals(3, june.filterIsInstance<LogBookHeader>().size)
        assertEquals(64.4, host.viewModel.trips.value!!.totalDistance!!, 0.001)
        month(2025, 6, 7002L, 9003L)
        month(2025, 0)
        assertEquals(View.VISIBLE, logBook.title.visibility)
        assertEquals(host.activity.getString(R.string.empty_list), logBook.title.text.toString())

        // A tapped trip loads its detail (rides/9001) and opens with its route on the map.
        month(2025, 5, 9002L, 7001L, 9001L)
        logBook.sheetList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        logBook.sheetList.layout(0, 0, 1080, 4000)
        val row = (0 until logBook.sheetList.adapter!!.itemCount)
            .map { (logBook.sheetList.findViewHolderForAdapterPosition(it) as ItemViewHolder2).binding }
            .first { it is TripItemBinding && it.mTrip?.tripId == 9001L }
        row.root.performClick()
        host.waitFor { host.viewModel.logBook.value?.itemId == "9001" }
        val map = host.viewModel.mapHolder.value!!.huaweiMap!!
        val route = listOf(50.0755 to 14.4378, 50.09 to 14.35, 50.1008 to 14.26)
        assertTrue(map.polylines.any { line -> line.points.map { it.latitude to it.longitude } == route })
    }
}
