package app.auth

import android.content.Context

class StringResolver(val context: Context) {
    fun getText2(resId: Int): CharSequence = context.resources.getText(resId)
    fun get(resId: Int): String = context.resources.getString(resId)
    /**
     * formatArgs are spread into the format placeholders of getString.
     */
    fun getFormattedString(resId: Int, vararg formatArgs: Any?): String = context.resources.getString(resId, *formatArgs)
}
