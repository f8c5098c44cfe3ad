package util

import android.os.Bundle

/** The bundle's keys and values for the log, as {key=value, ...}; "null" for no bundle. */
fun bundleToString(bundle: Bundle?): String {
    if (bundle == null) {
        return "null"
    }
    @Suppress("DEPRECATION")
    return bundle.keySet().joinToString(", ", "{", "}") { key -> key + "=" + bundle.get(key) }
}
