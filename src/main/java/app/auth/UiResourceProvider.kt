/*
 * Resolves dimensions and drawables against the current activity when the bridge has one, and
 * otherwise against the context given at construction.
 */
package app.auth

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources as AppUtils
import app.main.VehicleCommandProvider
import carbridge.AppBridge

class UiResourceProvider(private val context: Context, val appBridge: AppBridge) {
    fun getDimensionPixelSize2(resId: Int): Int =
        getContext().resources.getDimensionPixelSize(resId)

    fun getContext(): Context {
        // appBridge must be a VehicleCommandProvider, or this cast throws.
        val activity = (appBridge as VehicleCommandProvider).activity
        return activity ?: context
    }

    fun context(): Context = getContext()

    fun dimen(resId: Int): Int = getDimensionPixelSize2(resId)

    companion object {
        fun resolveDrawable(provider: UiResourceProvider, drawableRes: Int): Drawable? {
            // A resource id of 0 returns null without any lookup.
            if (drawableRes != 0) {
                val drawable = AppUtils.getDrawable(provider.getContext(), drawableRes)
                if (drawable != null) {
                    return drawable
                }
            }
            return null
        }
    }
}
