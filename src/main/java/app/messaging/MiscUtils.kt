/*
 * Binding helpers for a TextView. setTextIfChanged writes text only when the content really
 * differs. setTextWatcher attaches one watcher that reports each edit to an inverse binding
 * listener, keeping it in a view tag so a later call can swap or drop it.
 */
@file:JvmName("MiscUtils")

package app.messaging

import androidx.databinding.InverseBindingListener
import app.R
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.TextView

fun TextView.setTextIfChanged(sequence: CharSequence?) {
    val it = text
    // The same object, or null against empty text, counts as unchanged.
    if (sequence === it || (sequence == null && it.length == 0)) {
        return
    }
    // Spanned values use equals, so a difference in spans still leads to setText; plain sequences
    // are compared character by character, e.g. "ab" against "ab" reaches index 2 and returns.
    if (sequence is Spanned) {
        if (sequence == it) {
            return
        }
    } else {
        if ((sequence == null) != (it == null)) {
            // If only one is null we know they're not equal, otherwise we need to compare contents.
        } else if (sequence == null) {
            return
        } else {
            val length = sequence.length
            if (length == it.length) {
                var index = 0
                while (index < length && sequence[index] == it[index]) {
                    index++
                }
                if (index == length) {
                    return
                }
            }
        }
    }
    return setText(sequence)
}

fun TextView.setTextWatcher(listener: InverseBindingListener?) {
    val watcher = listener?.let {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = listener.onChange()
            override fun afterTextChanged(s: Editable?) {}
        }
    }
    // The previous watcher is read from the tag and removed, so only one stays attached; a null
    // listener just removes it.
    val old = getTag(R.id.tag_text_watcher)
    setTag(R.id.tag_text_watcher, watcher)
    (old as TextWatcher?)?.let { removeTextChangedListener(it) }
    watcher?.let { addTextChangedListener(it) }
}
