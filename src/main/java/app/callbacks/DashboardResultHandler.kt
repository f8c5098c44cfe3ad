/*
 * Runs one of five two-argument callbacks chosen by `kind`, casting `target` to the type that
 * branch needs. The target can be a dashboard fragment, a photo view model, a bottom-sheet list,
 * the main activity or a context holder. Most branches act on their target and return Unit. The
 * fling branch returns what the list's helper returns, and the last branch turns a coordinate pair
 * into a short address string or null.
 */
package app.callbacks

import com.prirotor.app.R
import app.auth.CommandResult
import app.auth.ContextHolder
import app.inspect.PhotoViewModel
import app.settings.NotificationIdCallback
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.dashboard.DashboardFragment
import com.prirotor.app.util.view.BottomSheetRecyclerView
import layouts.DashboardBinding
import logging.AppLogger
import maps.AnchorCoordinates
import maps.MapHolder
import kotlin.math.roundToInt

class DashboardResultHandler(private val target: Any?, private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val map = p1 as MapHolder
                val existingMarkers = p2 as List<AnchorCoordinates>
                val fragment = target as DashboardFragment
                // 15% of the map width, or the dimension resource when the layout is not available
                val anchorWidth = (fragment.binding.current as DashboardBinding?)?.mapContainer?.measuredWidth?.times(0.15f)?.roundToInt()
                    ?: fragment.context?.resources?.getDimensionPixelSize(R.dimen.map_fallback_padding)
                // For example, a 1080 px container gives 1080 × 0.15 = 162 px. A null binding or
                // container falls back to the dimension resource, and a null context as well
                // leaves the width null.
                map.showPoints(existingMarkers, true, anchorWidth)
                return Unit
            }
            1 -> {
                val commandResult = p1 as CommandResult
                val e = p2 as Throwable?
                AppLogger.instance.debug("Command result is in: $commandResult, e: $e")
                // Only SUCCESS and FAILURE post events; any other result is only logged.
                when (commandResult) {
                    CommandResult.SUCCESS -> (target as PhotoViewModel).snackbarEvent.post(null)
                    CommandResult.FAILURE -> (target as PhotoViewModel).errorEvent.post(e)
                    else -> {
                    }
                }
                return Unit
            }
            2 -> {
                return BottomSheetRecyclerView.expandOnFlingUp(
                    target as BottomSheetRecyclerView, p1 as Float, p2 as Float
                )
            }
            3 -> {
                // A null id does nothing; otherwise the id is saved to the session store before
                // the repository update is started.
                val pushId = p1 as String?
                if (pushId != null) {
                    (target as MainActivity).let { activity ->
                        activity.sessionStore.setPushId(pushId)
                        activity.authRepository.updatePushId(pushId, NotificationIdCallback(3))
                    }
                }
                return Unit
            }
            else -> {
                // Every kind other than 0–3 reverse-geocodes the two Double arguments.
                val latitude = p1 as Double
                val longitude = p2 as Double
                val anchor = AnchorCoordinates(latitude, longitude)
                val holder = target as ContextHolder
                var result: String? = null
                try {
                    // Asks for at most one match, so only the first address is ever looked at.
                    val fromLocation = holder.dependencies.value.getFromLocation(latitude, longitude, 1)
                    val address = fromLocation?.firstOrNull()
                    if (address != null) {
                        // First address line, cut at the first comma
                        var addressLine = if (address.maxAddressLineIndex >= 0) address.getAddressLine(0) else null
                        // "12 Main St, Springfield" becomes "12 Main St". A line with no comma, or
                        // one starting with a comma (index 0), is kept whole.
                        val commaIndex = addressLine?.indexOf(",") ?: -1
                        if (addressLine != null && commaIndex > 0) {
                            addressLine = addressLine.substring(0, commaIndex)
                        }
                        result = addressLine
                    }
                } catch (e: Exception) {
                    AppLogger.instance.error(e, "Failed to get address for $anchor")
                }
                // Null means no address was found or the lookup failed.
                return result
            }
        }
    }
}
