/*
 * Lets core package code name the base view model from app.base without an import.
 */
package app.core

typealias BaseViewModel = app.base.BaseViewModel
