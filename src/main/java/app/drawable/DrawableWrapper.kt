package app.drawable

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** DrawableCompat.wrap under the name the view helpers use: a drawable that can take a tint. */
object DrawableWrapper {
    @JvmStatic
    fun wrap(drawable: Drawable?): Drawable = DrawableCompat.wrap(drawable!!)
}
