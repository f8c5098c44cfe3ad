package app.media

import android.net.Uri
import androidx.core.net.toFile
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.MultipartBody.Part as ImageUpload
import okhttp3.RequestBody.Companion.asRequestBody
import app.inspect.ResultCallback
import app.car2.CarDeleteAction
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * position only names the form field, while model is the value that SaveAction receives.
 */
class ImageSaveWithCallback(
    private val imageUploadRef: Ref.ObjectRef<ImageUpload?>,
    private val position: Long,
    private val targetDirectory: File,
    private val saveAction: AccountRepository,
    private val uploadAction: ResultCallback,
    private val model: Long
) : (Uri?) -> Unit {
    /**
     * Uri.toFile accepts only file-scheme Uris and throws for any other scheme.
     */
    override fun invoke(data: Uri?) {
        // A null Uri falls back to targetDirectory
        // as the uploaded file.
        val imgFile = data?.toFile()
        if (imgFile == null) {
            val str = position.toString()
            val str2 = "image/*"
            imageUploadRef.element = MultipartBody.Part.createFormData(str, targetDirectory.name, targetDirectory.asRequestBody(str2.toMediaType()))
        } else {
            val str = position.toString()
            val str2 = "image/*"
            // Example: position 2 with scan.png gives a part named 2 with file name scan.png.
            imageUploadRef.element = MultipartBody.Part.createFormData(str, imgFile.name, imgFile.asRequestBody(str2.toMediaType()))
        }
        if (imageUploadRef.element != null) {
            // The part read back from the Ref is the one built just above, paired with model and
            // flag 0.
            CarDeleteAction.execute(CarDeleteAction(
                                saveAction.authorizationProvider, saveAction.gson),
                null, null,
                SaveAction(saveAction, model, imageUploadRef.element!!, 0), uploadAction, 19)
        }
    }
}
