/*
 * A one-argument callback whose action code picks the behavior. Code 0 handles an unauthorized
 * state on true. Code 1 completes a downloaded update on true and opens the store page on false.
 * Code 2 starts a location settings check and code 3 handles its success. Any other code reads the
 * argument as nullable insets and pads the navigation view's top by the system-bar inset, so a 48
 * px bar gives padding (0, 48, 0, 0). A successful check goes to action 3 through
 * SuccessListenerAdapter, and a failed check goes to MainCallbacks.onFailure.
 */
package app.main

import android.content.Intent
import android.provider.Settings
import androidx.core.view.WindowInsetsCompat
import callback.SuccessListenerAdapter
import app.logging.AppLogger
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.prirotor.app.app.MainActivity

class MainUpdateFunction(val activity: MainActivity, val action: Int) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (action) {
            // A null or non-Boolean result makes this cast throw.
            0 -> if (result as Boolean) activity.handleUnauthorized()
            1 -> if (result as Boolean) activity.appUpdateManager?.completeUpdate() else activity.openPlayStorePage()

            2 -> if (result as Boolean) {
                try {
                    LocationRequest.create().let { locationRequest ->
                        LocationSettingsRequest.Builder().run {
                            addLocationRequest(locationRequest)
                        }.let { builder ->
                            LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build())
                        }.run {
                            // Even a successful check ends on the settings screen through action
                            // 3.
                            addOnSuccessListener(activity, SuccessListenerAdapter(MainUpdateFunction(activity, 3), 9))
                        }.addOnFailureListener(activity, MainCallbacks(activity, 4))
                    }
                } catch (e: Exception) {
                    // Only exceptions thrown while building or submitting the check land here;
                    // failures reported by the task go to the failure listener instead.
                    AppLogger.error(e, "Failed to resolve location availability, falling back to settings screen")

                    activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10005)
                }
            }

            3 -> {
                AppLogger.info("Location not requested automatically due to unexpected success, falling back to settings screen")

                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10005)
            }

            else -> (result as WindowInsetsCompat?)?.let { insets -> activity.binding.navigationView.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0) }
        }
    }
}
