package app.ui2

import android.view.View
import java.lang.ref.WeakReference

/**
 * Base class for items that hold a weak reference to their host view.
 *
 * @property clickable Whether the item should respond to click events
 * @property view Weak reference to the view this item is bound to
 */
abstract class WeakViewItem(
    val clickable: Boolean,
    var view: WeakReference<View?>,
)
