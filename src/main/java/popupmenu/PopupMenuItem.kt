/*
 * Gives this package app.popup's menu item type under the same name.
 */
package popupmenu

typealias PopupMenuItem = app.popup.PopupMenuItem
