/*
 * Holds one trip row of the log book: its identifying text, endpoints, route points, stop list,
 * flags, link and view model. It implements LogBookView by passing its constructor values straight
 * through. It offers two comparisons: matchesItem checks whether two rows show the same trip text,
 * while equals and hashCode compare the constructor's val properties.
 */
package app.logbook

import android.net.Uri
import app.callbacks.DashboardViewModel
import app.geo.AnchorCoordinates
import app.util.listsEqual
import app.view.LogBookView
import java.util.Date

class LogBookItem(val date: Date?,
                  val tripId: Long?,
                  val code: String?,
                  val subtitle: String?,
                  val notes: CharSequence?,
                  val startCode: String?,
                  val endCode: String?,
                  val endSub: String?,
                  val points: ArrayList<AnchorCoordinates>?,
                  itemList: ArrayList<AnchorCoordinates>?,
                  val start: AnchorCoordinates?,
                  val end: AnchorCoordinates?,
                  val count: Int,
                  val flagA: Boolean,
                  val flagB: Boolean,
                  val link: Uri?,
                  val details: DashboardViewModel?) : LogBookEntry(), LogBookView {

    /**
     * Falls back to the fixed text Trip when there is no trip id.
     */
    override val label = tripId?.toString() ?: "Trip"

    /**
     * Compares the text fields by their toString forms, so notes held as a styled CharSequence and
     * as a plain String with the same characters still match. Coordinates, counts, flags, link and
     * details are ignored.
     */
    override fun matchesItem(other: Any?): Boolean {
        return this === other || other?.javaClass == LogBookItem::class.java
                && date == (other as LogBookItem).date
                && tripId == other.tripId
                && code?.toString() == other.code?.toString()
                && subtitle?.toString() == other.subtitle?.toString()
                && notes?.toString() == other.notes?.toString()
                && startCode?.toString() == other.startCode?.toString()
                && endCode?.toString() == other.endCode?.toString()
                && endSub?.toString() == other.endSub?.toString()
    }

    override fun equals(other: Any?): Boolean {
        return this === other
                || (other?.javaClass == LogBookItem::class.java
                && date == (other as LogBookItem).date
                && tripId == other.tripId
                && code == other.code
                && subtitle == other.subtitle
                && notes == other.notes
                && startCode == other.startCode
                && endCode == other.endCode
                && endSub == other.endSub
                && points.listsEqual(other.points)
                && start == other.start
                && end == other.end
                && count == other.count
                && flagA == other.flagA
                && flagB == other.flagB
                && link == other.link
                && details == other.details)
    }

    /**
     * Each nullable field contributes 0 when null, and the booleans use 1231 and 1237 as
     * java.lang.Boolean.hashCode does. Fields are folded in with the 31 multiplier in declaration
     * order.
     */
    override fun hashCode(): Int {
        var result = (date?.hashCode() ?: 0)
        result = 31 * result + (tripId?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + (startCode?.hashCode() ?: 0)
        // 31^3: two slots at this position always contribute zero
        result = 31 * 31 * 31 * result + (endCode?.hashCode() ?: 0)
        result = 31 * result + (endSub?.hashCode() ?: 0)
        result = 31 * result + (points?.hashCode() ?: 0)
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + count
        result = 31 * result + (if (flagA) 1231 else 1237)
        result = 31 * result + (if (flagB) 1231 else 1237)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (details?.hashCode() ?: 0)
        return result
    }

    /**
     * The LogBookView endpoints are fixed at construction from start and end.
     */
    override val startRef: AnchorCoordinates? = start
    override val endRef: AnchorCoordinates? = end
    override val routePoints: ArrayList<AnchorCoordinates>? = points
    /**
     * stops comes from the itemList parameter, which has no property of its own and takes no part
     * in equals or hashCode.
     */
    override val stops: ArrayList<AnchorCoordinates>? = itemList

    /** The names the row binding (TripItemBinding) reads: the duration text and the view model. */
    val remark: String?
        get() = endSub

    val itemDetails: DashboardViewModel?
        get() = details
}
