package handlers

/** Runs when a message dialog is dismissed. */
typealias DismissAction = () -> Unit
