/*
 * Gives this package app.popup's menu separator type under the same name.
 */
package popup

typealias PopupMenuSeparator = app.popup.PopupMenuSeparator
