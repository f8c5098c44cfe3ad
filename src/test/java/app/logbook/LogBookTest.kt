package app.logbook

import android.view.View
import app.callbacks.DashboardAppHost
import app.databinding.TripItemBinding
import app.misc.showsTextsWhole
import app.misc.texts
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
 * D5, the log book tab of car 101's dashboard: it shows the month picked in its header's month
 * picker with the stand-in's trips and refuelings (another month its own, an empty month the empty
 * text), and a tapped trip opens with its route drawn on the map.
 */
@RunWith(RobolectricTestRunner::class)
class LogBookTest {
    private val host = DashboardAppHost()

    @After
    fun stop() = host.stop()

    private val logBook get() = host.sheet.fabView

    private fun rows() = (logBook.sheetList.adapter as MixedItemAdapter?)?.items.orEmpty()

    /**
     * Picks [label] in the month picker (the months it opens with shown whole, the list scrolled to
     * the label), going back a year at a time; returns the trip and refueling ids once loaded.
     */
    private fun month(label: String, vararg ids: Long): List<LogBookEntry> {
        for (step in 0 until 5) {
            logBook.closeButton.performClick()
            host.idle()
            // The months as the window first shows them, each whole; then scrolled to the label.
            val shown = host.popupRows()
            assertTrue(shown.isNotEmpty() && shown.all { it.showsTextsWhole() })
            val months = host.popupRows { rows -> rows.any { label in it.texts() } }
            val row = months.firstOrNull { label in it.texts() }
            (row ?: months.last()).performClick()
            host.waitFor { !host.viewModel.historyLoading.get() }
            if (row != null) break
        }
        host.waitFor { !host.viewModel.historyLoading.get() && rows().filterIsInstance<LogBookItem>().map { it.tripId } == ids.toList() }
        return rows()
    }

    @Test
    fun monthsAndTripDetail() {
        host.car()
        host.tab(R.id.menu_settings)
        // The tab shows this month's log book in place of the car panel.
        host.waitFor { logBook.root.visibility == View.VISIBLE && host.viewModel.trips.value != null && !host.viewModel.historyLoading.get() }
        assertEquals(View.GONE, host.sheet.toolbarView.root.visibility)

        // June 2025: two trips and a refueling under their days, newest first; July its own.
        val june = month("June 2025", 9002L, 7001L, 9001L)
        assertEquals(3, june.filterIsInstance<LogBookHeader>().size)
        assertEquals(64.4, host.viewModel.trips.value!!.totalDistance!!, 0.001)
        month("July 2025", 7002L, 9003L)
        month("January 2025")
        assertEquals(View.VISIBLE, logBook.title.visibility)
        assertEquals(host.activity.getString(R.string.empty_list), logBook.title.text.toString())

        // A tapped trip loads its detail (rides/9001) and opens with its route on the map.
        month("June 2025", 9002L, 7001L, 9001L)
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

        // Back on the car tab, the car panel shows in place of the log book.
        host.tab(R.id.menu_statistic)
        assertEquals(View.VISIBLE, host.sheet.toolbarView.root.visibility)
        assertEquals(View.GONE, logBook.root.visibility)
    }
}
