package app.car2

/** What the car's box offers (capabilities.CarCapabilities). */
typealias CarCapabilities = capabilities.CarCapabilities
