package app.media

import android.net.Uri
import app.http.FileRequestBody
import app.http.ImageUpload
import app.http.MediaTypes
import app.inspect.ResultCallback
import app.car2.CarDeleteAction
import app.util.UriUtils
import app.upload.UploadParts
import kotlin.jvm.internal.Ref
import java.io.File

class ImageSaveWithCallback(
    private val imageUploadRef: Ref.ObjectRef<ImageUpload?>,
    private val position: Long,
    private val targetDirectory: File,
    private val saveAction: AccountRepository,
    private val uploadAction: ResultCallback,
    private val model: Long
) : (Uri?) -> Unit {
    override fun invoke(data: Uri?) {
        // A null Uri, or one that UriUtils.toFile turns into null, falls back to targetDirectory
        // as the uploaded file.
        val imgFile = if (data != null) UriUtils.toFile(data) else null
        if (imgFile == null) {
            // The part name is position in decimal, e.g. 12L becomes "12".
            val str = position.toString()
            val str2 = "image/*"
            imageUploadRef.element = UploadParts.create(str, FileRequestBody(MediaTypes.parse(str2), targetDirectory, 1))
        } else {
            val str = position.toString()
            val str2 = "image/*"
            imageUploadRef.element = UploadParts.create(str, FileRequestBody(MediaTypes.parse(str2), imgFile, 1))
        }
        // The ref is shared with the caller, so the part built here stays visible there after
        // invoke returns.
        if (imageUploadRef.element != null) {
            CarDeleteAction.execute(CarDeleteAction(
                                saveAction.authorizationProvider, saveAction.gson),
                null, null,
                SaveAction(saveAction, model, imageUploadRef.element!!, 0), uploadAction, 19)
        }
    }
}
