package app.util

import android.content.Context
import android.graphics.BitmapFactory
import android.webkit.MimeTypeMap
import java.io.File

/** The MIME type of an image file. */
object FileTypes {
    /**
     * The type by the file's extension ("a.png" gives "image/png"); a file without a known
     * extension is read for its image type; null when neither tells.
     */
    @JvmStatic
    fun typeOf(file: File, context: Context): String? {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())?.let { return it }
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        return options.outMimeType
    }
}
