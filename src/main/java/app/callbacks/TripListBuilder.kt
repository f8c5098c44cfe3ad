/*
 * Builds the dashboard log book list from the view model's current trips, refuelings, trip
 * overrides and car details, then publishes it back to the view model. Trips and refuelings both
 * become LogBookItem rows, which are merged newest first and grouped under one LogBookHeader per
 * calendar day. After the list is built, a pending expanded entry is restored, the list state is
 * refreshed, the list is published and a pending map point focus is applied, in that order. Every
 * input is read from LiveData values at the moment build runs.
 */
package app.callbacks

import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.logbook.LogBookEntry
import app.logbook.LogBookHeader
import app.logbook.LogBookItem
import app.logging.AppLogger
import app.maps.AnchorCoordinates
import app.util.formatDateCapitalized
import app.util.formatDistanceKm
import app.util.formatOneDecimal
import app.util.formatTime
import app.util.formatTwoDecimals
import app.util.ifNotNull
import app.util.isSameDay
import com.prirotor.app.R
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class TripListBuilder(
    private val viewModel: DashboardViewModel
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * The form CoroutineLauncher starts (DashboardViewModel.launchReload): the task in its compiled
     * form, the list is built on the scope's dispatcher and the task ends at once.
     */
    constructor(viewModel: DashboardViewModel, completion: Continuation<*>?) : this(viewModel)

    /**
     * The build runs synchronously and Unit is returned, so the coroutine completes in one step
     * without suspending.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        build()
        return Unit
    }

    fun build() {
        val localizedContext = viewModel.localizedContext
        val tripsWrapper = viewModel.tripsWrapper.value
        val rides = tripsWrapper?.rides
        val refuelings = viewModel.refuelings.value
        val tripOverrides = viewModel.tripOverrides.value
        val car = viewModel.carDetailLiveData.value
        val expandedLogBook = viewModel.logBookEntryLiveData.value
        val listItems = mutableListOf<Any>()
        val resolver = localizedContext.localization

        val tripItems = rides?.map { trip ->
            val update = tripOverrides?.get(trip.id)
            // hidden data 1 or 2 hides the places and the link, 1 also hides the times
            val isByDay = trip.hiddenData?.takeIf { it in listOf(1L, 2L) } != null
            // isCommute swaps the start place for a private or business driving label and drops
            // the end place.
            val isCommute = trip.hiddenData?.takeIf { it in listOf(1L, 2L) } != null
            val isRefuel = trip.hiddenData?.takeIf { it in listOf(1L) } != null
            // Legacy car users get no link. Otherwise the link is the log book address, then
            // /detail/ and the trip id, so base B with id 42 gives B/detail/42.
            val url = if (car?.isLegacyCarUser == true) {
                null
            } else {
                car?.logBookUri?.let { Uri.parse("$it/detail/${trip.id}") }
            }
            // Points from tripOverrides replace the trip's own points when present. Points lacking
            // latitude or longitude are skipped, and break points also form the pause coordinates.
            val tripPoints = update?.points ?: trip.points

            val tripPointCoordinates = tripPoints?.mapNotNull {
                ifNotNull(it.latitude, it.longitude) { lat, lng -> AnchorCoordinates(lat, lng) }
            }
            val pauseCoordinates = tripPoints?.filter { it.isBreak == true }?.mapNotNull {
                ifNotNull(it.latitude, it.longitude) { lat, lng -> AnchorCoordinates(lat, lng) }
            }
            // Expanded when the expanded entry is this trip, compared through the id as text, or
            // is a day header containing this trip. A trip without an id is never expanded.
            val isExpanded = trip.id?.let {
                expandedLogBook?.itemId == "$it" || expandedLogBook is LogBookHeader && expandedLogBook.items.map { it.tripId }
                    .contains(trip.id)
            } ?: false

            // The start pin prefers the override's start latitude and longitude over the first
            // track point, and the end pin is the last track point.
            LogBookItem(
                date = trip.startDate,
                tripId = trip.id,
                timeFrom = if (isRefuel) null else trip.startDate.formatTime(),
                timeTo = if (isRefuel) null else trip.endDate.formatTime(),
                fromLabel = when {
                    isCommute -> when {
                        trip.isPrivate == true -> resolver.getText(R.string.trip_private_driving)
                        else -> resolver.getText(R.string.trip_business_driving)
                    }
                    else -> trip.startPlace?.trim()
                },
                toLabel = if (isCommute) null else trip.endPlace?.trim(),
                distance = trip.distance?.formatDistanceKm(),
                time = if (!isRefuel) trip.duration?.let { duration ->
                    val hoursUnit = resolver.getText(R.string.unit_hours)
                    val minutesUnit = resolver.getText(R.string.unit_minutes)
                    val secondsUnit = resolver.getText(R.string.unit_seconds)
                    // Example: 3725 s gives 1 hour and 125 s rest, so 2 minutes and 5 seconds,
                    // shown as 1:02 with the hours unit. 125 s shows 2 minutes and 45 s shows 45
                    // seconds, so leftover seconds are dropped once minutes appear.
                    val seconds = duration.toLong()
                    try {
                        val hours = seconds / 3600
                        val rest = seconds - 3600 * hours
                        val minutes = rest / 60
                        val remainingSeconds = rest - 60 * minutes
                        when {
                            hours > 0L -> "$hours:${minutes.toString().padStart(2, '0')} $hoursUnit"
                            minutes > 0L -> "$minutes $minutesUnit"
                            else -> "$remainingSeconds $secondsUnit"
                        }
                    } catch (e: Exception) {
                        AppLogger.warn("Failed to format $seconds")
                        null
                    }
                } else null,
                tripPoints = tripPointCoordinates,
                pauseCoordinates = pauseCoordinates,
                startCoordinates = ifNotNull(update?.startLatitude, update?.startLongitude) { lat, lng -> AnchorCoordinates(lat, lng) } ?: tripPointCoordinates?.firstOrNull(),
                endCoordinates = tripPointCoordinates?.lastOrNull(),
                pin = if (trip.isPrivate == true) R.drawable.map_pin_personal else R.drawable.map_pin_business,
                hideMapKey = !isCommute,
                isExpanded = isExpanded,
                uri = if (isByDay) null else url,
                viewModel = viewModel
            )
        }

        val refuelingItems = refuelings?.map { refuel ->
            val costLabel = refuel.totalPrice?.toDouble()?.let { price ->
                try {
                    "${price.formatTwoDecimals()} ${refuel.currency?.trim().orEmpty()}".trim()
                } catch (e: Exception) {
                    AppLogger.warn("Failed to format $price")
                    null
                }
            }
            // The refuel link joins the log book address and the cost query, and a blank result
            // gives no link. The price label is trimmed again so that a missing currency leaves no
            // trailing space.
            val query = (car?.logBookUri ?: "") + (car?.logBookCostQuery ?: "")
            LogBookItem(
                date = refuel.date,
                tripId = refuel.id,
                timeFrom = refuel.date.formatTime(),
                timeTo = null,
                fromLabel = "${resolver.getText(R.string.refuel)} ${refuel.quantity.formatOneDecimal()} l",
                toLabel = null,
                distance = costLabel,
                time = null,
                tripPoints = null,
                pauseCoordinates = null,
                startCoordinates = null,
                endCoordinates = null,
                pin = R.drawable.map_pin_business,
                hideMapKey = false,
                isExpanded = false,
                uri = query.takeIf { it.isNotBlank() }?.let { Uri.parse(it) },
                viewModel = viewModel
            )
        }

        // A null trips or refuelings list is skipped. When both are null nothing is added, yet an
        // empty list is still published below.
        arrayOf(tripItems, refuelingItems).filterNotNull()
            .takeIf { it.isNotEmpty() }?.flatten()?.sortedWith(compareByDescending<LogBookItem> { it.date })?.let { logBookItems ->
                var lastLogBookHeader: LogBookHeader? = null
                var lastDate: Date? = null
                for (item in logBookItems) {
                    // A header starts on the first row, on any dateless row and at each change of
                    // day. A dateless row also resets lastDate, so the row after it starts another
                    // header. Example: today 18:00, today 09:00 and yesterday give Today with two
                    // rows and Yesterday with one.
                    if (lastDate == null || item.date == null || !item.date.isSameDay(lastDate)) {
                        lastDate = item.date
                        lastLogBookHeader = LogBookHeader(
                            headerDate = lastDate?.let { date ->
                                val today = Date()
                                // Yesterday is found by moving the calendar back one day from now.
                                // For older dates, a formatting failure leaves the header text
                                // null.
                                when {
                                    date.isSameDay(today) -> localizedContext.context.resources.getString(R.string.date_today)
                                    date.isSameDay(
                                        Calendar.getInstance().also { it.time = today }.apply { add(Calendar.DAY_OF_MONTH, -1) }.time
                                    ) -> localizedContext.context.resources.getString(R.string.date_yesterday)
                                    else -> try {
                                        date.formatDateCapitalized()
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            },
                            items = mutableListOf(),
                            viewModel = viewModel
                        )
                        listItems.add(lastLogBookHeader)
                    }
                    listItems.add(item)
                    // Each row also joins its header's own items, which the expansion check relies
                    // on.
                    lastLogBookHeader?.items?.add(item)
                }
            }

        // open the pending log book entry, if any
        if (!viewModel.restoreEntryBlocked.value) {
            // This runs before the list is published, so the restored entry is set first. If no
            // row has the pending id, the expanded entry becomes null.
            viewModel.pendingEntryId.value?.let { id ->
                viewModel.pendingEntryState.value = null
                viewModel.logBookEntryLiveData.setValue(listItems.firstOrNull { (it as LogBookEntry).itemId == id } as LogBookEntry?)
                viewModel.pendingEntryId.value = null
            }
        }

        viewModel.refreshListState()

        viewModel.logBookItems.setValue(listItems)

        viewModel.pendingPointIndex.let { liveData ->
            liveData.value?.let { pointIdx ->
                if (!viewModel.pointFocusBlocked.value) {
                    // The focus lands one lower first when the index is above 1, then a second
                    // later on the main thread at the real index: 5 gives 4, then 5, and 1 gives 1
                    // twice. The pending value is cleared at once, so one request schedules only
                    // one delayed step. While pointFocusBlocked is set, the index stays pending.
                    viewModel.focusedPointIndex.setValue(
                        if (pointIdx > 1) pointIdx - 1 else pointIdx
                    )
                    liveData.value = null
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        viewModel.focusedPointIndex.setValue(pointIdx)
                    }, 1000L)
                }
            }
        }
    }
}
