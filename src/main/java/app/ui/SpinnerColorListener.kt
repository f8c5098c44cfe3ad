/*
 * Turns the text of the chosen dropdown row white when an item is selected and the row view is a
 * TextView; clearing the selection changes nothing.
 */
package app.ui

import app.colors.ColorResolver
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.prirotor.app.R

class SpinnerColorListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Change text color when any item is selected
        val textView = view as? TextView
        textView?.setTextColor(ColorResolver.getColor(textView.context, R.color.white))
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
