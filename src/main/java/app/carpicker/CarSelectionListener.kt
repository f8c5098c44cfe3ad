/*
 * Lets code in this package name the events package's car selection listener without an import.
 */
package app.carpicker

typealias CarSelectionListener = app.events.CarSelectionListener
