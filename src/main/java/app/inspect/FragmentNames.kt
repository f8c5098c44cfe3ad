package app.inspect

import androidx.navigation.NavController
import app.main.NavigationFragment
import com.prirotor.app.app.MainActivity

// The inspection's names for what NavigationFragment and MainActivity offer.

/** The screen's MainActivity, null under any other activity. */
internal fun NavigationFragment<*, *>.mainActivity(): MainActivity? = getMainActivity()

internal fun NavigationFragment<*, *>.getNavController(): NavController = navController()

internal fun MainActivity.showError(error: Throwable?) = handleError(error)

internal fun MainActivity.showMessage(resId: Int, longDuration: Boolean, isError: Boolean) =
    showSnackbarResource(resId, longDuration, isError)

/** Leaves the screen as the back key does, without asking the screen again. */
internal fun MainActivity.navigateBack() = callSuperBackPressed()

internal fun MainActivity.Companion.openUrl(activity: MainActivity, url: String) = activity.openCustomTab(url)

/** MainActivity.showConfirmDialog with the title given and the dialog cancelable (mask 18). */
internal fun MainActivity.Companion.showConfirmDialog(
    activity: MainActivity,
    message: CharSequence,
    title: CharSequence?,
    confirmText: CharSequence?,
    negativeButton: CharSequence?,
    onConfirm: (Boolean) -> Unit,
    mask: Int,
) = activity.showConfirmDialog(message, title, confirmText, negativeButton, onConfirm = onConfirm)
