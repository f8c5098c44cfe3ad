package app.car

/** The car's capabilities (capabilities.CarCapabilities) under this package's name. */
typealias CarCapabilities = capabilities.CarCapabilities
