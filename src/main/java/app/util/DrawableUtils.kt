package app.util

import android.content.Context
import android.graphics.Bitmap

/** Bitmaps of the app's drawables for the map. */
object DrawableUtils {
    /** The drawable tinted with the colour resource, as a cached bitmap (see getCachedBitmap). */
    @JvmStatic
    fun tintedBitmap(drawable: Int, context: Context, tint: Int): Bitmap? = getCachedBitmap(drawable, context, tint)
}
