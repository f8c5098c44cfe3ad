package app.popup

/** The divider between groups of popup menu items. */
class PopupMenuSeparator : PopupMenuEntry()
