package app.car2

import android.content.Intent
import android.provider.MediaStore
import android.widget.PopupWindow
import androidx.core.content.FileProvider
import app.car.edit.CarDetailPopupFunction
import app.car.edit.ResponseCallback
import app.car.edit.mainActivity
import app.media.CarCommandTask
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import com.prirotor.app.screen.carDetail.CarDetailFragment

/**
 * The entries of the car detail's avatar menu, by kind: 15 picks an image from the gallery, 16
 * takes a photo with the camera into the car's avatar file, 21 deletes the avatar (DELETE
 * cars/{id}/avatar). A picked or taken image goes to CarDetailPopupFunction, which uploads it. The
 * menu closes after the tap.
 */
class CarFlagAction(
    private val fragment: CarDetailFragment,
    private val car: CarDetailView,
    private val popup: PopupWindow,
    private val kind: Int,
) : ItemSelectListener {

    override fun onItemSelected(item: PopupMenuItem) {
        val activity = fragment.mainActivity
        when (kind) {
            15 -> if (activity != null) {
                activity.pendingCallback = CarDetailPopupFunction(fragment, 1)
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                activity.avatarPhotoLauncher.launch(intent)
            }
            16 -> if (activity != null) {
                val file = car.getAvatarFile(activity, true)
                if (file != null) {
                    val uri = FileProvider.getUriForFile(activity, activity.packageName, file)
                    car.avatarUri.set(uri)
                    activity.pendingCallback = CarDetailPopupFunction(fragment, 2)
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    activity.avatarPhotoLauncher.launch(intent)
                }
            }
            else -> {
                val viewModel = fragment.viewModel
                // With no car id no request is made; the menu still closes.
                val carId = viewModel.carId.get()
                if (carId != null) {
                    viewModel.refreshing.set(true)
                    val repository = viewModel.repository
                    CarDeleteAction.execute(
                        CarDeleteAction(repository.authorizationProvider, repository.gson),
                        null,
                        null,
                        CarCommandTask(repository, carId, 15),
                        ResponseCallback(viewModel, 0),
                        19
                    )
                }
            }
        }
        popup.dismiss()
    }
}
