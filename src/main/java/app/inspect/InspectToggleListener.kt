/*
 * Reacts to a confirm-or-cancel answer on the inspection screen, and a false answer does nothing
 * for any kind. Kind 0 goes back, and every other kind navigates up, opening the start-side drawer
 * when there is nothing to navigate up to.
 */
package app.inspect

import com.prirotor.app.screen.inspect.InspectFragment
import ui.KeyboardUtils
import androidx.core.view.GravityCompat
import androidx.navigation.ui.NavigationUI

class InspectToggleListener(val fragment: InspectFragment, val kind: Int) : (Boolean) -> Unit { override fun invoke(confirmed: Boolean) { when (kind) {
    // Both kinds hide the keyboard first and then leave the screen.
    0 -> if (confirmed) {
        val activity = fragment.getMainActivity()
        if (activity != null)
            KeyboardUtils.hide(activity)
        val mainActivity = fragment.getMainActivity()
        mainActivity?.navigateBack()
    }
    else -> if (confirmed) {
        val activity = fragment.getMainActivity()
        if (activity != null)
            KeyboardUtils.hide(activity)
        val mainActivity = fragment.getMainActivity()
        if (mainActivity != null) {
            // Navigate up; when that is not possible, use the layout's own action instead
            if (!NavigationUI.navigateUp(mainActivity.navController, mainActivity.appBarConfig)) {
                mainActivity.binding.drawerLayout.openDrawer(GravityCompat.START)
            }
        } } } } }
