/*
 * Gives this package app.popup's menu item type under the same name.
 */
package popup

typealias PopupMenuItem = app.popup.PopupMenuItem
