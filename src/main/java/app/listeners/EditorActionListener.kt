package app.listeners

import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.MutableLiveData

/**
 * Sends the keyboard's action (search/done) of the car search field as the view model's event;
 * the key is then handled as usual.
 */
class EditorActionListener(private val event: MutableLiveData<*>?) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        @Suppress("UNCHECKED_CAST")
        (event as MutableLiveData<Any?>?)?.value = null
        return false
    }
}
