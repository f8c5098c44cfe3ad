/*
 * One class serves three callback roles for MainActivity, and the action code only changes
 * activity-result handling. Code 0 checks the result of the update flow. Code 1 passes a success
 * flag to the activity's one-shot pendingAction, and any other code passes the flag plus the
 * returned URI to pendingCallback. Inset updates are stored on the activity and handed to queued
 * consumers. A failed location settings check first tries the resolution dialog and otherwise
 * opens the system location settings. Both paths use request code 10005.
 */
package app.main

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.logging.AppLogger
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener
import com.prirotor.app.app.MainActivity

class MainCallbacks(val activity: MainActivity, val action: Int) : ActivityResultCallback<ActivityResult>, OnFailureListener, OnApplyWindowInsetsListener {

    override fun onActivityResult(result: ActivityResult) {
        when (action) {
            0 -> {
                AppLogger.debug("appUpdateLauncher result: $result")

                // Any result other than RESULT_OK, including the user dismissing the update flow,
                // opens the store page.
                if (result.resultCode != Activity.RESULT_OK) {
                    activity.openPlayStorePage()
                }
            }
            1 -> {
                activity.pendingAction?.invoke(result.resultCode == Activity.RESULT_OK)
                // Clearing right after the call makes each pending action fire at most once; a
                // later result with nothing pending does nothing.
                activity.pendingAction = null
            }
            else -> {
                // The URI comes from the result intent and is null when no intent or URI came
                // back.
                activity.pendingCallback?.invoke(result.resultCode == Activity.RESULT_OK, result.data?.data)
                activity.pendingCallback = null
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        (activity.insetsHolder).let { holder ->
            holder.insets = insets

            // Each waiting callback gets the insets once, newest first
            for (i in holder.pending.size - 1 downTo 0) {
                (holder.pending[i])?.invoke(insets)

                // Removing by index while counting down keeps the remaining lower indices valid;
                // counting up would skip entries after each removal.
                holder.pending.removeAt(i)
            }

            // The same insets are returned unchanged.
            return insets
        }
    }

    // Called when the location settings check fails
    override fun onFailure(e: Exception) {
        if (e is ResolvableApiException) {
            try {
                // Show the dialog by calling startResolutionForResult()
                e.startResolutionForResult(activity, 10005)
            } catch (ex: Exception) {
                AppLogger.error(ex, "Failed to request location, falling back to settings screen")

                // If the resolution dialog cannot be launched, the settings screen is the
                // fallback.
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10005)
            }
            return
        }

        // Failures that cannot be resolved in-app go straight to the settings screen.
        AppLogger.error(e, "Failed to resolve location availability automatically, falling back to settings screen")
        activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10005)
    }
}
