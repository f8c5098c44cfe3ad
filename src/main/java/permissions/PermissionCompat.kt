package permissions

/** The support library's permission checks (ContextCompat) under the name the dashboard uses. */
typealias PermissionCompat = androidx.core.content.ContextCompat
