package app.logbook

import app.diff.Matchable
import app.maps.AnchorCoordinates
import app.view.LogBookView

/**
 * A row of the log book list: a day header (LogBookHeader) or a trip or refueling (LogBookItem).
 * itemId names the row (the trip id as text, or the header's title); the view model keeps the id of
 * the entry to open and finds it again in a rebuilt list by it.
 */
abstract class LogBookEntry : Matchable, LogBookView {

    abstract val label: String

    val itemId: String
        get() = label

    val name: String
        get() = label

    /** The adapter position the row was last bound at (MixedItemAdapter sets it). */
    var position: Int = -1

    /** The car's end of the route: where the trip (or the day) ended. */
    val carPosition: AnchorCoordinates?
        get() = endRef

    /** The other end of the route: where it started. */
    val devicePosition: AnchorCoordinates?
        get() = startRef

    val userPosition: AnchorCoordinates?
        get() = startRef

    abstract fun matchesItem(other: Any?): Boolean

    override fun matches(other: Any?): Boolean = matchesItem(other)
}
