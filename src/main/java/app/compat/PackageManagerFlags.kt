package app.compat

import android.content.pm.PackageManager
import androidx.annotation.RequiresApi

/** The flags object of the API 33 PackageManager queries. */
object PackageManagerFlags {
    /** Only activities that take the default category, as MATCH_DEFAULT_ONLY before API 33. */
    @RequiresApi(33)
    @JvmStatic
    fun resolveInfoFlags(): PackageManager.ResolveInfoFlags =
        PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
}
