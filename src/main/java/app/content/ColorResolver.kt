package app.content

/** The support library's context helpers (ContextCompat) under the name the dashboard uses. */
typealias ColorResolver = androidx.core.content.ContextCompat
