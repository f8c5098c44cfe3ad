package permission

/** Told whether the location permission was granted (request 10001). */
fun interface LocationPermissionCallback {
    fun onResult(granted: Boolean)
}
