package provider

import androidx.core.view.WindowInsetsCompat

/**
 * The window insets of the main activity, once known, and the actions waiting for them: an action
 * added to [pending] runs once, when the insets arrive (MainCallbacks.onApplyWindowInsets).
 */
class InsetsHolder {
    var insets: WindowInsetsCompat? = null

    val pending = ArrayList<Function1<WindowInsetsCompat?, Any?>?>()
}
