/*
 * Makes app.popup.PopupMenuItem reachable under the app.menu package name.
 */
package app.menu

typealias PopupMenuItem = app.popup.PopupMenuItem
