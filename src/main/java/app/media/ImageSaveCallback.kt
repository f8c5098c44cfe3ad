package app.media

import android.net.Uri
import androidx.core.net.toFile
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.MultipartBody.Part as ImageUpload
import okhttp3.RequestBody.Companion.asRequestBody
import app.car.edit.ResponseCallback
import app.car2.CarDeleteAction
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * Used as a function of Uri?, and each call overwrites imageUploadRef.element.
 */
internal class ImageSaveCallback(
    private val imageUploadRef: Ref.ObjectRef<ImageUpload?>,
    private val position: Long,
    private val imageType: File,
    private val reference: AccountRepository,
    private val carDeleteAction: ResponseCallback
) : (Uri?) -> Unit {
    /**
     * Uri.toFile accepts only file-scheme Uris and throws for any other scheme.
     */
    override fun invoke(data: Uri?) {
        // A null Uri falls back to imageType as the
        // uploaded file.
        val imgFile = data?.toFile()
        if (imgFile == null) {
            val str = position.toString()
            val str2 = "image/*"
            imageUploadRef.element = MultipartBody.Part.createFormData(str, imageType.name, imageType.asRequestBody(str2.toMediaType()))
        } else {
            val str = position.toString()
            val str2 = "image/*"
            // Example: position 3 with photo.jpg gives a part named 3 with file name photo.jpg.
            imageUploadRef.element = MultipartBody.Part.createFormData(str, imgFile.name, imgFile.asRequestBody(str2.toMediaType()))
        }
        if (imageUploadRef.element != null) {
            // SaveAction receives position and flag 1, and results go to carDeleteAction.
            CarDeleteAction.execute(CarDeleteAction(reference.authorizationProvider, reference.gson),
                null, null,
                SaveAction(reference, position,
                    imageUploadRef.element!!, 1), carDeleteAction, 19)
        }
    }
}
