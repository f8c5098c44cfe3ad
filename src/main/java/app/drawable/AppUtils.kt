/*
 * Static drawable lookup through AppCompatResources; a null context throws NullPointerException at
 * the non-null assertion.
 */
package app.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object AppUtils {
    @JvmStatic
    fun getDrawable(context: Context?, resId: Int): Drawable? {
        return AppCompatResources.getDrawable(context!!, resId)
    }
}
