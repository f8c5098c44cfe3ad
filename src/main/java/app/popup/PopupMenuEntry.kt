package app.popup

/**
 * A row of a popup menu list (ModeListAdapter): a [PopupMenuItem], or a [PopupMenuSeparator]
 * drawn as a divider.
 */
abstract class PopupMenuEntry
