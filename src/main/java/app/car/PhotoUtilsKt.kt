package app.car

import android.content.Context
import android.net.Uri
import app.common.ValueSupplier
import app.log.AppLogger
import app.path.PathText
import app.photo.state.PhotoStateStore
import app.util.FileTypes
import com.prirotor.app.app.PrirotorApp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val lazyFactory = lazy(ValueSupplier(4))

fun Context.clearPhotoCache() {
    AppLogger.instance.debug("About to clear photo cache")
    // Runs in the background, so the cache may still exist when this returns.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            File("$cacheDir/photos/").deleteRecursively()
        } catch (e: Throwable) {
            AppLogger.instance.error(e, "Failed to clear photo cache")
        }
        // Each directory is deleted in its own try, so a failure on one does not stop the other,
        // and the states are reset either way.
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
    // The copy sits next to the original, e.g. "/x/a.jpg" becomes "/x/a.jpg_compressed".
    val resizedFile = File(PathText.concat(path, "_compressed"))
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val fileType = FileTypes.typeOf(this@compressImage, context)
            val compressionSetup = PhotoTaskFunction(0, fileType, resizedFile)
            withContext(
                Dispatchers.IO,
                t6.a_2(compressionSetup, context, this@compressImage, null) as suspend CoroutineScope.() -> Any?
            )
            // The callback runs on an IO thread, not the main thread.
            callback(Uri.fromFile(resizedFile))
        } catch (e: Exception) {
            AppLogger.instance.error(e, "Failed to resize image")
            callback(Uri.fromFile(this@compressImage))
        }
    }
}

fun Context.getPrirotorApp(): PrirotorApp {
    val applicationContext = applicationContext
    // Throws if the application is not an PrirotorApp.
    return applicationContext as PrirotorApp
}

fun List<Any?>.sortedByKeys(): List<Any?> {
    val firstKey = PhotoSortKey(0)
    // sortedWith is stable, so the second sort decides the order and the first key only breaks
    // ties.
    val sortedOnce = sortedWith(PhotoComparator(firstKey, 0))
    val secondKey = PhotoSortKey(1)
    return sortedOnce.sortedWith(PhotoComparator(secondKey, 1))
}
