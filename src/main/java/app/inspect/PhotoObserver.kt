/*
 * Responds to observed values on the inspection screen through an integer kind and also reads the
 * photo view model. Kind 0 confirms that an inspection was sent, choosing the message by the
 * takeover flag; kind 1 starts a camera capture into the photo's file; any other kind opens a
 * defect page. Before capture starts, a pending callback is stored on the activity, so that the
 * result can reload and refresh the view model.
 */
package app.inspect

import com.prirotor.app.R
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.inspect.InspectFragment
import diagnostics.AppLogger
import photos.DetailModel
import ui.PhotoCaptureCallback

class PhotoObserver(val fragment: InspectFragment, val viewModel: PhotoViewModel, val kind: Int) : Observer<Any?> {
    /**
     * Takes the same two objects in swapped order and fixes the kind at 0, for the sent-message
     * observer.
     */
    constructor(viewModel: PhotoViewModel, fragment: InspectFragment) : this(fragment, viewModel, 0)
    override fun onChanged(value: Any?) { when (kind) {
        0 -> {
            if (viewModel.takeoverMode.get()) {
                val activity = fragment.getMainActivity()
                activity?.showMessage(R.string.inspection_sent_takeover, true, false)
            } else {
                val activity = fragment.getMainActivity()
                activity?.showMessage(R.string.inspection_sent_return, true, false)
            }
        }
        1 -> {
            val photo = value as DetailModel
            val activity = fragment.getMainActivity()
            if (activity != null) {
                val onPhotoTaken = ViewModelCallback(viewModel, 0)
                // Request the rear camera from as many camera apps as possible
                val intent = Intent("android.media.action.IMAGE_CAPTURE")
                intent.putExtra("android.intent.extras.LENS_FACING_BACK", 1)
                intent.putExtra("android.intent.extras.CAMERA_FACING", 0)
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", false)
                intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", false)
                intent.putExtra("camerafacing", "rear")
                intent.putExtra("previous_mode", "rear")
                // Capture starts only when some app can handle the intent and the photo gives a
                // target file; otherwise nothing happens and no error is shown.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    val file = photo.getFile(activity, true)
                    if (file != null) {
                        // The callback is stored before launch so that it is in place when the
                        // result arrives.
                        activity.pendingAction = PhotoCaptureCallback(1, photo, onPhotoTaken) as (Boolean) -> Unit
                        try {
                            intent.putExtra("output", FileProvider.getUriForFile(activity, activity.packageName, file))
                            // Grant read and write access to the output URI
                            intent.addFlags(3)
                            activity.photoLauncher.launch(intent)
                        } catch (e: Throwable) {
                            // A failure while building the content URI or launching is logged and
                            // the capture is dropped, but the pending callback stays set.
                            AppLogger.instance.log(e, "Failed to init takeInspectionPhoto request")
                        }
                    }
                }
            }
        }
        else -> { val url = value as String?
            val activity = fragment.getMainActivity()
            if (activity != null) {
                // A null value opens the new-defect form for the current car id instead of a given
                // address.
                MainActivity.openUrl(activity, url ?: "https://app.example/deficiency/new?idCar=" + viewModel.carId.value)
            } } } } }
