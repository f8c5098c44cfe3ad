package app.permissions

/** ActivityCompat (requestPermissions) under the name ActionFunction uses. */
typealias PermissionHelper = androidx.core.app.ActivityCompat
