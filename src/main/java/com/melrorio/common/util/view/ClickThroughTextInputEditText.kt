/*
 * A text field that ignores touches unless editMode is true; it returns false so the touch goes to
 * enclosing views instead.
 */
package com.melrorio.common.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.textfield.TextInputEditText

class ClickThroughTextInputEditText : TextInputEditText {
    var editMode = false
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent?): Boolean = if (editMode) {
       super.onTouchEvent(event)
    } else {
        false
    }
}
