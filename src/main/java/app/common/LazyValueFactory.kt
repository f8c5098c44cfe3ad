package app.common

import app.callbacks.DashboardViewModel
import app.maps.GeoBounds

/**
 * The initial values the view models create lazily, by kind: 1 is the dashboard map's default
 * area (the country's bounding box, no padding).
 */
class LazyValueFactory(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> GeoBounds(listOf(DashboardViewModel.BOUNDS_SOUTH_WEST, DashboardViewModel.BOUNDS_NORTH_EAST), null)
        else -> throw IllegalArgumentException("LazyValueFactory kind $kind")
    }
}
