package util

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.location.Location
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.maps.AnchorCoordinates
import app.util.getAppLabel as appLabel
import app.util.getCachedBitmap as cachedBitmap
import app.util.showPopupAligned as popupAligned
import app.util.toLatLng as latLng
import com.prirotor.app.app.MainActivity

/*
 * The view helpers of the dashboard screen (most are app.util's, in the shape the screen calls
 * them).
 */

/** Watches [data] while [owner] is started; the view model's one-shot events deliver once. */
fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<in T>) = data.observe(owner, observer)

/** Watches [data] while [owner] is started; each change goes to [action]. */
fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, action: (Any?) -> Any?) = data.observe(owner) { action(it) }

/** Watches an observable field or flag until [owner] is destroyed; each change goes to [action]. */
fun observe(field: androidx.databinding.Observable, owner: LifecycleOwner, action: (Any?) -> Any?) {
    val callback = app.util.addObserver(field) { action(it) }
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) field.removeOnPropertyChangedCallback(callback)
    })
}

/** A one-shot event of the view model, watched as live data. */
fun <T> asLiveData(source: LiveData<T>): LiveData<T> = source

fun getAppLabel(info: ActivityInfo, activity: MainActivity): CharSequence? = info.appLabel(activity)

fun getCachedBitmap(drawable: Int, context: Context, tint: Int): Bitmap? = cachedBitmap(drawable, context, tint)

inline fun <T1 : Any, T2 : Any, R> ifNotNull(first: T1?, second: T2?, action: (T1, T2) -> R?): R? =
    if (first == null || second == null) null else action(first, second)

fun listsEqual(first: List<*>?, second: List<*>?): Boolean = app.util.listsEqual(first, second)

fun toLatLng(location: Location): AnchorCoordinates = location.latLng()

/** Hands the map, its container and the bottom sheet to [measure] once all three exist. */
fun measureMapPadding(map: Any?, container: View?, sheet: View?, measure: (Any?, Any?, Any?) -> Unit) {
    if (map != null && container != null && sheet != null) measure(map, container, sheet)
}

fun showPopupAligned(popup: PopupWindow, anchor: View, offset: Int, gravity: Int, parent: View?, above: Boolean) =
    popup.popupAligned(anchor, offset, gravity, parent, above)
