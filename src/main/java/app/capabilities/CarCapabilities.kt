/*
 * Gives capabilities.CarCapabilities a second name in this package; a typealias is the same type,
 * not a new one.
 */
package app.capabilities

typealias CarCapabilities = capabilities.CarCapabilities
