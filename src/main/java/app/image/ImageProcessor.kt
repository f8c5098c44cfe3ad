package app.image

import android.content.Context
import android.net.Uri
import app.car.compressImage
import java.io.File

object ImageProcessor {
    /** Compresses the photo for upload; callback gets the copy's uri (the original's if that failed). */
    fun process(file: File, context: Context, callback: (Uri) -> Unit) = file.compressImage(context, callback)
}
