package app.file

import android.net.Uri
import androidx.core.net.toFile
import java.io.File

object FileUtils {
    /** The file of a file:// uri (an inspection photo). */
    fun fromUri(uri: Uri): File = uri.toFile()
}
