/*
 * Makes app.events.CarSelectionListener available under this package.
 */
package events

typealias CarSelectionListener = app.events.CarSelectionListener
