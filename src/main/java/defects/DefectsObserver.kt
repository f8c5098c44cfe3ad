/*
 * Reacts to the fragment's LiveData events by type: 0 navigates to the gallery of the chosen
 * defect item, 1 opens that defect's portal page in a custom tab, and any other type hands a
 * Throwable to the activity's error handling.
 */
package defects

import androidx.lifecycle.Observer
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.defects.DefectsFragment
import defectitems.DefectItem
import app.inspect.OpenGalleryAction

class DefectsObserver(val fragment: DefectsFragment, val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val item = value as DefectItem
                // An item without a gallery does not navigate.
                val gallery = item.gallery ?: return
                val navController = fragment.navController
                navController.navigate(
                    OpenGalleryAction(gallery)
                )
            }

            1 -> {
                val defect = value as DefectItem
                val activity = fragment.mainActivity ?: return
                MainActivity.openCustomTab(activity, "https://portal.example/deficiency/${defect.id}")
            }

            else -> {
                // Any other type casts the value to Throwable, so the value must be one.
                val error = value as Throwable
                val activity = fragment.mainActivity ?: return
                activity.handleError(error)
            }
        }
    }
}
