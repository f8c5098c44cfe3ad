package app.compat

/** The support library's context helpers (ContextCompat) under the name the route code uses. */
typealias ColorCompat = androidx.core.content.ContextCompat
