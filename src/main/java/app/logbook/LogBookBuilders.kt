package app.logbook

import android.net.Uri
import androidx.annotation.DrawableRes
import app.callbacks.DashboardViewModel
import app.maps.AnchorCoordinates
import java.util.Date

/**
 * A log book row under the names TripListBuilder gives its parts. The six texts fill the row's
 * fields in order (start time, end time, from, to, distance or cost, duration). isExpanded marks the
 * row opened on the map, which TripItemBinding shows highlighted (flagA); hideMapKey is false for
 * rows without a route of their own (refuelings, trips with hidden places), which TripItemBinding
 * leaves unclickable (flagB).
 */
fun LogBookItem(
    date: Date?,
    tripId: Long?,
    timeFrom: String?,
    timeTo: String?,
    fromLabel: CharSequence?,
    toLabel: String?,
    distance: String?,
    time: String?,
    tripPoints: List<AnchorCoordinates>?,
    pauseCoordinates: List<AnchorCoordinates>?,
    startCoordinates: AnchorCoordinates?,
    endCoordinates: AnchorCoordinates?,
    @DrawableRes pin: Int,
    hideMapKey: Boolean,
    isExpanded: Boolean,
    uri: Uri?,
    viewModel: DashboardViewModel?
): LogBookItem = LogBookItem(
    date = date,
    tripId = tripId,
    code = timeFrom,
    subtitle = timeTo,
    notes = fromLabel,
    startCode = toLabel,
    endCode = distance,
    endSub = time,
    points = tripPoints?.let { ArrayList(it) },
    itemList = pauseCoordinates?.let { ArrayList(it) },
    start = startCoordinates,
    end = endCoordinates,
    count = pin,
    flagA = isExpanded,
    flagB = hideMapKey,
    link = uri,
    details = viewModel
)

/** A day header of the log book: its date text and the rows of that day. */
fun LogBookHeader(
    headerDate: CharSequence?,
    items: MutableList<LogBookItem>,
    viewModel: DashboardViewModel?
): LogBookHeader = LogBookHeader(title = headerDate?.toString(), items = items, details = viewModel)
