/*
 * Carries out one of two car edits chosen by mode, given the car id and a payload. Mode 0 turns an
 * image Uri into a local file and hands it to compressImage with an ImageSaveCallback that holds a
 * mode-7 ResponseCallback. Any other mode sends a CarEditBodyModel through CarDeleteAction as a
 * TripSyncTask request with a mode-5 ResponseCallback. Both paths first set refreshing to true,
 * and the ResponseCallback later reports the outcome.
 */
package app.car.edit

import app.car.compressImage
import app.car2.CarDeleteAction
import app.files.UriFiles
import app.logging.AppLogger
import app.media.ImageSaveCallback
import app.media.TripSyncTask
import android.net.Uri
import com.prirotor.app.entity.rest.CarEditBodyModel
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Random
import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody

internal class CarEditAction(
        private val viewModel: CarDetailViewModel,
        private val mode: Int): Function2<Long, Any?, Unit> {
    override fun invoke(p1: Long, p2: Any?) {
        when (mode) {
            0 -> {
                // p2 must be a Uri here; any other payload fails the cast.
                val uri = p2 as Uri
                viewModel.refreshing.emit(true)
                val callback = ResponseCallback(viewModel, 7)
                val repository = viewModel.repository
                // ref, p1 and file are only passed on to ImageSaveCallback; this method never
                // fills ref itself.
                val ref = Ref.ObjectRef<MultipartBody.Part?>()
                val context = repository.context
                var file: File? = null
                // Content URIs are copied into the cache directory so the image can be read as a file.
                if ("content".equals(uri.scheme, ignoreCase = true)) {
                    val cachePath = context.cacheDir.toString() + "/content/"
                    val cacheDir = File(cachePath)
                    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                        AppLogger.errorMessage("Failed to create content cache directory")
                    } else {
                        // A random int names the cache file, for example content/123456789 under
                        // the cache directory.
                        file = File(cachePath + Random().nextInt())
                        file.createNewFile()
                        try {
                            val output: OutputStream = FileOutputStream(file)
                            output.use {
                                val input: InputStream? = context.contentResolver.openInputStream(uri)
                                // If the resolver returns null, nothing is copied and the empty
                                // file still goes on to compression.
                                input?.use { stream ->
                                    val buffer = ByteArray(8192)
                                    while (true) {
                                        val read = stream.read(buffer)
                                        // read returns -1 at end of stream, which ends the loop.
                                        if (read <= 0) {
                                            break
                                        }
                                        output.write(buffer, 0, read)
                                    }
                                }
                                output.flush()
                            }
                        } catch (e: Exception) {
                            // On any copy failure the partial file is removed and file reset to
                            // null, so the callback reports "File not found" instead.
                            AppLogger.error(e, "Failed to copy content to file")
                            file?.delete()
                            file = null
                        }
                    }
                } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                    // File URIs are converted directly without copying; any other scheme leaves
                    // file null.
                    file = UriFiles.toFile(uri)
                }
                if (file != null) {
                    compressImage(file, context, ImageSaveCallback(ref, p1, file, repository, callback))
                } else {
                    // The mode-7 callback's onError logs the upload failure and sets refreshing to
                    // false.
                    callback.onError(RuntimeException("File not found"))
                }
            }
            else -> {
                // Any non-zero mode expects a CarEditBodyModel payload.
                val editCar = p2 as CarEditBodyModel
                viewModel.loading.emit(false)
                viewModel.refreshing.emit(true)
                AppLogger.debug("Saving car detail: $editCar")
                // With mode 5, ResponseCallback calls saveCar(false) on error and reset() on
                // success.
                val callback = ResponseCallback(viewModel, 5)
                val repository = viewModel.repository
                CarDeleteAction(repository.api, repository.gson).execute(
                        request = TripSyncTask(repository, p1, editCar, 1),
                        callback = callback)
            }
        }
    }

}
