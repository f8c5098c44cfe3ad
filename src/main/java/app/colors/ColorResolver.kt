package app.colors

/** The support library's context helpers (ContextCompat.getColor) under the name the view helpers use. */
typealias ColorResolver = androidx.core.content.ContextCompat
