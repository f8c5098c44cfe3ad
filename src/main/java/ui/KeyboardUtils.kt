package ui

import android.app.Activity
import app.util.hideKeyboard

/** Hides the soft keyboard of the activity's focused view. */
object KeyboardUtils {
    fun hide(activity: Activity) = activity.hideKeyboard()
}
