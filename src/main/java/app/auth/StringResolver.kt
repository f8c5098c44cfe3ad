/*
 * Reads strings from the context's resources. getText and getText2 return a styled CharSequence,
 * get, string and getString return the same plain String, and getFormattedString fills in format
 * arguments.
 */
package app.auth

import android.content.Context

class StringResolver(val context: Context) {
    fun getText2(resId: Int): CharSequence = context.resources.getText(resId)
    fun get(resId: Int): String = context.resources.getString(resId)
    fun getText(resId: Int): CharSequence = getText2(resId)
    fun string(resId: Int): String = get(resId)
    fun getString(resId: Int): String = get(resId)
    fun getFormattedString(resId: Int, vararg formatArgs: Any?): String = context.resources.getString(resId, *formatArgs)
}
