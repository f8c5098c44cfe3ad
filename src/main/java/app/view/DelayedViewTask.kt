package app.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The keyboard step toggleKeyboard posts 50 ms later: kind 0 focuses the view and shows the soft
 * keyboard for it, kind 1 hides the keyboard of the view's window.
 */
class DelayedViewTask(private val kind: Int, private val view: View) : Runnable {

    override fun run() {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (kind == 0) {
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(view.rootView.windowToken, 0)
        }
    }
}
