package app.ui2

import android.view.View
import java.lang.ref.WeakReference

/**
 * List item that displays static text content.
 *
 * @property text The text content to display
 * @property clickable Whether the item should respond to click events
 */
class TextItem(
    val text: CharSequence?,
    clickable: Boolean = true,
) : WeakViewItem(clickable, WeakReference<View?>(null)) {
    /** The call shape of the car detail form: with the Kotlin default-argument mask of the call last. */
    constructor(text: CharSequence?, clickable: Boolean, defaults: Int) : this(text, clickable)
}
