/*
 * Derives one value of a LogBookHeader from its items, picked by kind, and acts as the initializer
 * for the header's lazy properties.
 */
package app.logbook

import app.geo.AnchorCoordinates

// kind 0: first start, 1: last end, 2: ends of all but the last item, else: all points of all items
class HeaderValueGetter(val owner: LogBookHeader,
                        val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return owner.items?.firstOrNull()?.start
            }
            1 -> {
                return owner.items?.lastOrNull()?.end
            }

            2 -> {
                val results = ArrayList<AnchorCoordinates>()
                val items = owner.items
                val count = items?.size ?: 0

                // With three items the ends of items 0 and 1 are returned; with zero or one item
                // the list stays empty.
                if (count > 1) {
                    for (index in 0 until count - 1) {
                        items?.getOrNull(index)?.end?.let { results.add(it) }
                    }
                }
                return results
            }
            else -> {
                val results = ArrayList<AnchorCoordinates>()
                for (e: LogBookItem in owner.items!!) {
                    // Items without points add nothing, and the rest are concatenated in item
                    // order.
                    if (e.points != null) results.addAll(e.points)
                }
                return results
            }
        }
    }
}
