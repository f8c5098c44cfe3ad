package app.popup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.selection.ItemSelectListener

/**
 * One popup menu row: its text, what a tap on it calls ([listener]; a row without one is not
 * clickable), what it stands for ([payload]), whether it is the selected one, its icon and the
 * colours of icon and text (resource ids; null leaves the row's default).
 */
class PopupMenuItem(
    @JvmField val title: CharSequence?,
    @JvmField val listener: ItemSelectListener? = null,
    @JvmField val payload: Any? = null,
    @JvmField val selected: Boolean = false,
    @JvmField @DrawableRes val icon: Int? = null,
    @JvmField @ColorRes val iconTint: Int? = null,
    @JvmField @ColorRes val textColor: Int? = null,
) : PopupMenuEntry() {
    /** The row bindings' names for the text, its colour, the icon and the icon's tint. */
    @JvmField val label: CharSequence? = title
    @JvmField val labelColor: Int? = textColor
    @JvmField val iconRes: Int? = icon
    @JvmField val tint: Int? = iconTint

    /** A row with a title, a tap action and an icon (the dashboard's car menu). */
    constructor(title: CharSequence?, listener: ItemSelectListener?, @DrawableRes iconRes: Int) :
        this(title, listener, null, false, iconRes)
}
