/*
 * Keeps a list of route definitions and hands out read-only copies of it while holding the
 * instance lock.
 */
package app.routing

import java.util.Collections

class RouteRegistry(
    @JvmField val routes: ArrayList<RouteDefinition>
) {

    @JvmField
    var capacity: Int = 0

    constructor() : this(ArrayList()) {
        capacity = 128
    }

    @Synchronized
    fun getRoutes(): List<RouteDefinition> {
        // The copy keeps later edits to routes out of the returned list, and the wrapper rejects
        // writes through it.
        return Collections.unmodifiableList(ArrayList(routes))
    }
}
