package app.files

import android.net.Uri
import java.io.File

/** Files behind file: URIs. */
object UriFiles {
    /** The file a file: URI names, e.g. file:///data/x.jpg gives /data/x.jpg. */
    @JvmStatic
    fun toFile(uri: Uri): File = File(requireNotNull(uri.path) { "Uri lacks a path: $uri" })
}
