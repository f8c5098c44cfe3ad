package events

import androidx.navigation.NavDirections
import app.callbacks.OpenCarsDirections
import app.cars.OpenDashboardAction

/** Where the inspection leaves to once sent: 14 (the car returned) the cars, else the dashboard. */
object EventFactory {
    fun create(kind: Int): NavDirections = when (kind) {
        14 -> OpenCarsDirections(0)
        else -> OpenDashboardAction(0, 0, 0)
    }
}
