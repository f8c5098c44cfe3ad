package app.font

/** ResourcesCompat.FontCallback (onFontRetrieved) under the name TaskRunnable uses. */
typealias TypefaceListener = androidx.core.content.res.ResourcesCompat.FontCallback
