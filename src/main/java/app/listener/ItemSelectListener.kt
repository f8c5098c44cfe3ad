/*
 * Makes app.selection's ItemSelectListener usable under the same name from app.listener.
 */
package app.listener

typealias ItemSelectListener = app.selection.ItemSelectListener
