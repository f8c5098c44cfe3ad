package app.media

import android.net.Uri
import app.http.FileRequestBody
import app.http.ImageUpload
import app.http.MediaTypes
import app.car.edit.ResponseCallback
import app.car2.CarDeleteAction
import app.util.UriUtils
import app.upload.UploadParts
import kotlin.jvm.internal.Ref
import java.io.File

class ImageSaveCallback(
    private val imageUploadRef: Ref.ObjectRef<ImageUpload?>,
    private val position: Long,
    private val imageType: File,
    private val reference: AccountRepository,
    private val carDeleteAction: ResponseCallback
) : (Uri?) -> Unit {
    override fun invoke(data: Uri?) {
        // A null Uri, or one that UriUtils.toFile turns into null, falls back to imageType as the
        // uploaded file.
        val imgFile = if (data != null) UriUtils.toFile(data) else null
        if (imgFile == null) {
            // The part name is position in decimal, e.g. 7L becomes "7".
            val str = position.toString()
            val str2 = "image/*"
            imageUploadRef.element = UploadParts.create(str, FileRequestBody(MediaTypes.parse(str2), imageType, 1))
        } else {
            val str = position.toString()
            val str2 = "image/*"
            imageUploadRef.element = UploadParts.create(str, FileRequestBody(MediaTypes.parse(str2), imgFile, 1))
        }
        if (imageUploadRef.element != null) {
            CarDeleteAction.execute(CarDeleteAction(reference.authorizationProvider, reference.gson),
                null, null,
                SaveAction(reference, position,
                    imageUploadRef.element!!, 1), carDeleteAction, 19)
        }
    }
}
