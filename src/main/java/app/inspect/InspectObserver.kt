/*
 * Turns changes in observed values on the inspection screen into UI actions, with one class
 * serving several observers through an integer kind fixed at construction. Each kind casts the
 * incoming value to the type it expects, so pairing a kind with the wrong data fails with a cast
 * error. Most branches look up the fragment's main activity and skip the activity work when it is
 * null.
 */
package app.inspect

import com.prirotor.app.R
import androidx.lifecycle.Observer
import app.defects.DefectModel
import com.prirotor.app.app.MainActivity
import com.prirotor.app.entity.photo.PhotoView.PhotoStatus
import com.prirotor.app.screen.inspect.InspectFragment
import events.EventFactory
import photos.DetailModel
import ui.KeyboardUtils

class InspectObserver(val fragment: InspectFragment, val kind: Int) : Observer<Any?> { override fun onChanged(value: Any?) { when (kind) {
    0 -> {
        // The keyboard is hidden before navigating, but navigation still happens when there is no
        // activity.
        val activity = fragment.getMainActivity()
        if (activity != null)
            KeyboardUtils.hide(activity)
        fragment.getNavController().navigate(EventFactory.create(15))
    }
    1 -> {
        val photo = value as DetailModel
        val activity = fragment.getMainActivity()
        if (activity != null) {
            val file = photo.getSavedFile(activity)
            if (file != null) {
                // The photo's status name is written into its saved file, with PENDING used when
                // the status is null; nothing is written when there is no saved file.
                val status = photo.status.value as PhotoStatus?
                file.writeText(status?.name ?: "PENDING")
            }
        }
    }
    2 -> {
        val error = value as Throwable
        val activity = fragment.getMainActivity()
        activity?.showError(error)
    }
    3 -> {
        val activity = fragment.getMainActivity()
        if (activity != null)
            KeyboardUtils.hide(activity)
        fragment.getNavController().navigate(EventFactory.create(14))
    }
    4 -> {
        val activity = fragment.getMainActivity()
        activity?.showMessage(R.string.action_done, false, false)
    }
    5 -> {
        val gallery = (value as DefectModel).gallery
        // A defect without a gallery is ignored, so no gallery screen opens.
        if (gallery != null) {
            val navController = fragment.getNavController()
            navController.navigate(OpenGalleryAction(gallery))
        }
    }
    else -> {
        // Every kind other than 0 to 5 ends here and opens the defect's page by appending its id
        // to a fixed base address.
        val defect = value as DefectModel
        val activity = fragment.getMainActivity()
        if (activity != null)
            MainActivity.openUrl(activity, "https://app.example/deficiency/" + defect.id)
    } } } }
