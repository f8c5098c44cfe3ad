/*
 * Dispatches three kinds of three-argument callbacks by selector. Selectors 0 and 1 send a
 * scheduling request for the car held in source. They do so only when the third argument confirms
 * it, using a RequestRunner built from the view model's repository, and report to a
 * CommandResultCallback. Any other selector starts a photo upload: it marks the photo model as
 * uploading and shows the view model's loading state. It then passes the file to ImageProcessor
 * together with an ImageSaveWithCallback task.
 */
package app.callbacks

import android.net.Uri
import app.car2.CarDetailView
import app.car2.RequestRunner
import app.file.FileUtils
import app.image.ImageProcessor
import app.inspect.PhotoViewModel
import app.inspect.ResultCallback
import app.media.AccountRepository
import app.media.CarCommandTask
import app.media.ImageSaveWithCallback
import app.media.ScheduleTask
import app.media.ScheduleToggleTask
import app.photo.DetailModel
import com.prirotor.app.entity.photo.PhotoView
import java.util.Date
import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody

class DataSyncCallback(
    private val selector: Int,
    private val owner: Any?,
    private val source: Any?
) : (Any?, Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (selector) {
            0 -> {
                val syncTime = first as Date?
                val isImmediate = second as Boolean
                val isSyncConfirmed = third as Boolean
                if (isSyncConfirmed) {
                    val carId = (source as CarDetailView).carId
                    val dViewModel = owner as DashboardViewModel
                    val callback = CommandResultCallback(dViewModel, 8)
                    val repository = dViewModel.repository
                    val gson = repository.gson
                    val api = repository.api
                    // A true second argument sends a ScheduleTask carrying syncTime, which may be
                    // null. False sends CarCommandTask with code 7 and ignores syncTime. Both
                    // report to the callback with selector 8.
                    if (isImmediate) {
                        RequestRunner(api, gson).execute(
                            request = ScheduleTask(repository, carId, syncTime, 0),
                            callback = callback
                        )
                    } else {
                        RequestRunner(api, gson).execute(
                            request = CarCommandTask(repository, carId, 7),
                            callback = callback
                        )
                    }
                }
            }
            1 -> {
                val startTime = first as Date?
                val stopSlow = second as Boolean
                val isSyncConfirmed = third as Boolean
                if (isSyncConfirmed) {
                    val carId = (source as CarDetailView).carId
                    val dViewModel = owner as DashboardViewModel
                    // This path reports to selector 7, unlike selector 0 above.
                    val callback = CommandResultCallback(dViewModel, 7)
                    val repository = dViewModel.repository
                    RequestRunner(repository.api, repository.gson).execute(
                        request = ScheduleToggleTask(repository, carId, stopSlow, startTime),
                        callback = callback
                    )
                }
            }
            else -> {
                // The arguments are the request id, the photo id and the Uri from which photoFile
                // is resolved; the two ids are cast to non-null Long.
                val requestId = first as Long
                val photoId = second as Long
                val saveUri = third as Uri
                val photoData = owner as DetailModel
                photoData.status.set(PhotoView.PhotoStatus.UPLOADING)
                val photoViewModel = source as PhotoViewModel
                photoViewModel.showLoading()
                val finalPhotoLis = ResultCallback(0, photoData, photoViewModel)
                val photoRepository: AccountRepository = photoViewModel.repository
                // Starts with a null element and is passed to the task as a shared holder.
                val resultRef = Ref.ObjectRef<MultipartBody.Part?>()
                val photoFile = FileUtils.fromUri(saveUri)
                val newTask = ImageSaveWithCallback(
                    resultRef,
                    photoId,
                    photoFile,
                    photoRepository,
                    finalPhotoLis,
                    requestId
                )
                // Status and loading are set before this call, so the screen shows the upload as
                // running while the image is processed.
                ImageProcessor.process(photoFile, photoRepository.context, newTask)
            }
        }
    }
}
