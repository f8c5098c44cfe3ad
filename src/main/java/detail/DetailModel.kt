package detail

import android.content.Context
import android.net.Uri
import app.inspect.PhotoViewModel
import app.util.StateField
import com.prirotor.app.entity.photo.PhotoView
import java.io.File

/**
 * One required photo of an inspection (photo_item, PhotoItemBinding): its requirement (id, name,
 * description), its status and the uri of the picture taken. The picture is kept in the cache's
 * photos folder and its last upload status in photo_states, both named by the photo id, so they
 * outlive the screen (LoadInspectionDataLambda reads them back). A click asks engine for a photo.
 */
class DetailModel(
    @JvmField val id: Long?,
    @JvmField val name: String?,
    @JvmField val description: String?,
    @JvmField val engine: PhotoViewModel?,
    @JvmField val status: StateField<PhotoView.PhotoStatus>,
    @JvmField val uri: StateField<Uri?>,
) {
    /** The picture's uri, under the name the capture callback uses. */
    val file: StateField<Uri?>
        get() = uri

    /** The picture's file (null without an id); with assign its folder is made and uri points at it. */
    fun getPhotoFile(context: Context, assign: Boolean): File? {
        val photoId = id ?: return null
        val file = File(File(context.cacheDir, "photos"), "$photoId.jpg")
        if (assign) {
            file.parentFile?.mkdirs()
            uri.set(Uri.fromFile(file))
        }
        return file
    }

    fun getFile(context: Context, assign: Boolean): File? = getPhotoFile(context, assign)

    /** The file holding the photo's last upload status (a PhotoStatus name). */
    fun getStatusFile(context: Context): File? {
        val photoId = id ?: return null
        val folder = File(context.cacheDir, "photo_states")
        folder.mkdirs()
        return File(folder, photoId.toString())
    }

    fun getSavedFile(context: Context): File? = getStatusFile(context)

    override fun toString(): String = "DetailModel(id=$id, name=$name, status=${status.value})"
}
