package api

/** MainActivity's CarCapabilities is the app's one class of that name. */
typealias CarCapabilities = capabilities.CarCapabilities
