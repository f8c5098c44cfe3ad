/*
 * Represents a log book group heading that owns a list of trip items and exposes their combined
 * start, end, stops and route points through LogBookView. Each derived value is built by a
 * HeaderValueGetter inside a lazy, so it is computed on first read and then cached. Changes made
 * to items after that first read are not reflected.
 */
package app.logbook

import app.callbacks.DashboardViewModel
import app.geo.AnchorCoordinates
import app.util.listsEqual
import app.view.LogBookView

class LogBookHeader(val title: String?,
                    val items: MutableList<LogBookItem>,
                    val details: DashboardViewModel?
) : LogBookEntry(), LogBookView {

    override val label = title?.toString() ?: "Header"

    val firstValue: Lazy<Any?> = lazy(HeaderValueGetter(this, 0))
    val lastValue: Lazy<Any?> = lazy(HeaderValueGetter(this, 1))
    val stopValues: Lazy<Any?> = lazy(HeaderValueGetter(this, 2))
    val pointValues: Lazy<Any?> = lazy(HeaderValueGetter(this, 3))

    override val startRef: AnchorCoordinates?
        get() = firstValue.value as AnchorCoordinates?

    override val endRef: AnchorCoordinates?
        get() = lastValue.value as AnchorCoordinates?

    @Suppress("UNCHECKED_CAST")
    override val stops: List<AnchorCoordinates>?
        get() = stopValues.value as ArrayList<AnchorCoordinates>

    @Suppress("UNCHECKED_CAST")
    override val routePoints: List<AnchorCoordinates>?
        get() = pointValues.value as ArrayList<AnchorCoordinates>

    /**
     * Looser than equals: two headers match when their titles have the same text, whatever their
     * items or details.
     */
    override fun matchesItem(other: Any?): Boolean {
        return (this === other
                || (other?.javaClass == LogBookHeader::class.java
                && title?.toString() == (other as LogBookHeader).title?.toString())
                )
    }

    override fun equals(other: Any?): Boolean {
        return (this === other
                || ((other?.javaClass == LogBookHeader::class.java
                && title == (other as LogBookHeader).title)
                && (items.listsEqual(other.items))
                && details == other.details))
    }

    /**
     * Folds title, items and details together with the usual 31 multiplier, the same three fields
     * equals compares.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + items!!.hashCode()
        result = 31 * result + details.hashCode()
        return result
    }
}
