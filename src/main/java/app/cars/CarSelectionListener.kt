/*
 * Lets car list code name the events package's selection listener without an import.
 */
package app.cars

typealias CarSelectionListener = app.events.CarSelectionListener
