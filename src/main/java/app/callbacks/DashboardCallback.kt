/*
 * Runs one of several DashboardFragment actions when called with a single argument, and the `kind`
 * given at construction picks which one. Most branches ignore the argument or read it as a
 * Location, a Boolean or a marker string, and they return Unit. The marker-string branch returns
 * false instead.
 */
package app.callbacks

import android.location.Location
import com.prirotor.app.screen.dashboard.DashboardFragment
import layouts.DashboardBinding

// Dashboard callbacks; `kind` selects which fragment action runs.
class DashboardCallback(private val fragment: DashboardFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                fragment.updateMapOverlays()
                return Unit
            }
            1 -> {
                fragment.disableMyLocation()
                return Unit
            }
            2 -> {
                fragment.refreshMap(animate = true)
                return Unit
            }
            3 -> {
                fragment.refreshMap(animate = true)
                return Unit
            }
            4 -> {
                // The cast accepts null, so a missing location is passed on to locationInput as
                // null.
                val location = p1 as Location?
                fragment.viewModel.locationInput.update(location)
                return Unit
            }
            5 -> {
                if (p1 == "CarLocation") {
                    // The menu opens only for the "CarLocation" marker while a car is selected; a
                    // null binding gives a null anchor view.
                    if (fragment.viewModel.selectedCar.peek() != null) {
                        val binding = fragment.binding.current as DashboardBinding?
                        fragment.showNavigationMenu(binding?.navigationButton)
                    }
                }
                // Returns false whatever the input, including when the menu was shown.
                return false
            }
            6 -> {
                val b = p1 as Boolean
                if(p1 == true) fragment.viewModel.updateState(true)
                return Unit
            }
            7 -> {
                fragment.refreshMap(animate = false)
                return Unit
            }
            else -> {
                val b = p1 as Boolean
                if(p1 == true) {
                    fragment.mainActivity?.refreshSession()
                }
                return Unit
            }
        }
    }
}
