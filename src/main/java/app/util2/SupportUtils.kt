/*
 * Shared helpers: a lazily created SharedPreferences cache, and Base64 wrappers that turn platform
 * errors into UcsException code 1005. It also turns a LayoutState configured by a lambda into
 * MapOptions.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Base64
import errors.UcsException
import navigation.LayoutState
import navigation.MapOptions
import java.nio.charset.StandardCharsets

internal object SupportUtils{

    /**
     * Set once from the first Context that asks; later calls reuse it whatever Context they come
     * from.
     */
    var preferences: SharedPreferences? = null
        private set


    /**
     * Synchronized, so the null check and the creation happen once even with concurrent callers.
     * On API 24 and later the file lives in device-protected storage, readable before the user
     * unlocks the device.
     */
    @get:Synchronized
    val Context.appPrefernce: SharedPreferences
        get(){
                if(preferences == null){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        preferences = createDeviceProtectedStorageContext().getSharedPreferences("aegis", Context.MODE_PRIVATE)
                    else
                        preferences = this.applicationContext.getSharedPreferences("aegis", Context.MODE_PRIVATE)
                }
            return preferences!!
        }

    /**
     * A null input gives an empty array, while any decode failure becomes UcsException 1005.
     */
    fun decodeBase64(flags: Int, encode: String?): ByteArray {
        return if (encode == null) {
            byteArrayOf()
        }
        else {
            try {
                Base64.decode(encode, flags)
            } catch (e: Exception) {
                throw UcsException(1005L, "base64 decode error")
            }
        }
    }

    fun decodeBase64ToString(encode: String?): String {

        return if (encode == null) "" else {
            try {
                String(Base64.decode(encode, Base64.DEFAULT), StandardCharsets.UTF_8)
            } catch (e: Exception) {
                throw UcsException(1005L, "base64 decode to string error")
            }

        }
    }


    /**
     * Unlike the decoders, a null input is an error here.
     */
    fun encodeBase64(mode: Int, data: ByteArray?): String {
        if (data == null) {
            throw UcsException(1005L, "base64 encodeToString error: data is null")
        }
        return try {
            Base64.encodeToString(data, mode)
        } catch (e: Exception) {
            throw UcsException(1005L, "base64 encodeToString error")
        }
    }

    /**
     * Runs the lambda on a fresh LayoutState and copies expanded, selected, index and enabled into
     * its builder. animated is always forced to false, and zoom, tilt, bearing and padding come
     * from the builder unchanged.
     */
    fun createOptions(optionsBuilder: LayoutState.() -> Unit): MapOptions {
        val options = LayoutState()
        optionsBuilder.invoke(options)
        val builder = options.builder
        builder.expanded = options.expanded
        builder.selected = options.selected
        builder.index = options.index
        builder.animated = false
        builder.enabled = options.enabled
        return MapOptions(builder.expanded, builder.selected, builder.index, builder.animated, builder.enabled, builder.zoom, builder.tilt, builder.bearing, builder.padding)
    }
}
