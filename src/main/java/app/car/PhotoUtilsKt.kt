/*
 * Photo helpers that clear the on-disk photo caches and the stored photo states, compress an image
 * in the background and report the result as a Uri, and cast a Context to the application class.
 * Both background helpers start a fresh IO coroutine scope and return at once, so their effects
 * and callbacks arrive later.
 */
package app.car

import android.content.Context
import android.net.Uri
import app.log.AppLogger
import app.path.PathText
import app.photo.state.PhotoStateStore
import app.util.FileTypes
import com.prirotor.app.app.PrirotorApp
import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun Context.clearPhotoCache() {
    AppLogger.instance.debug("About to clear photo cache")
    // Each directory is deleted inside its own try, so a failure on photos still lets photo_states
    // be removed and the store be reset.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            File("$cacheDir/photos/").deleteRecursively()
        } catch (e: Throwable) {
            AppLogger.instance.error(e, "Failed to clear photo cache")
        }
        try {
            File("$cacheDir/photo_states/").deleteRecursively()
        } catch (e: Throwable) {
            AppLogger.instance.error(e, "Failed to clear photo states cache")
        }
        (getPrirotorApp().photoStateStore.value as PhotoStateStore).setStates(null)
    }
}

/** Compresses the image into a "_compressed" copy; the callback gets the original if that fails. */
fun File.compressImage(context: Context, callback: (Uri) -> Unit) {
    val resizedFile = File(PathText.concat(path, "_compressed"))
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val fileType = FileTypes.typeOf(this@compressImage, context)
            // Kind 0 chooses format and quality from the file type and sends the output into
            // resizedFile.
            val compressionSetup = PhotoTaskFunction(0, fileType, resizedFile)
            withContext(
                Dispatchers.IO,
                { Compressor.compress(context, this@compressImage, Dispatchers.IO) { compressionSetup(this) } }
            )
            // The callback runs on an IO dispatcher thread, not on the main thread.
            callback(Uri.fromFile(resizedFile))
        } catch (e: Exception) {
            AppLogger.instance.error(e, "Failed to resize image")
            // On any exception the caller still gets a Uri, pointing at the uncompressed original.
            callback(Uri.fromFile(this@compressImage))
        }
    }
}

fun Context.getPrirotorApp(): PrirotorApp {
    val applicationContext = applicationContext
    // Throws if the application is not an PrirotorApp.
    return applicationContext as PrirotorApp
}

/** The same compression, called with the file first. */
@JvmName("compressImageFile")
fun compressImage(file: File, context: Context, callback: (Uri) -> Unit) = file.compressImage(context, callback)
