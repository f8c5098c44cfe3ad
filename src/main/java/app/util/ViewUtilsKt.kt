/*
 * A grab-bag of UI helpers: building delimited or colored text, searching the view tree up and
 * down, placing popups, hiding the keyboard, rounding and parsing numbers, comparing lists,
 * deduplicating LiveData and formatting Bundles and Maps. The only shared state is drawableCache,
 * which getCachedBitmap fills after tintDrawable has made a mutated, tinted copy of the resource.
 * The text builders and both toString formatters rely on the same rule from appendWithDelimiter: a
 * delimiter goes in only once the builder already holds non-blank content.
 */
@file:JvmName("ViewUtilsKt")

package app.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

import androidx.annotation.ColorRes
import androidx.annotation.GravityInt
import androidx.annotation.MainThread
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.prirotor.app.app.MainActivity

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap

import androidx.lifecycle.LiveData as CarSelectionListener
import app.colors.ColorResolver
import app.drawable.AppUtils
import app.drawable.DrawableWrapper
import app.geo.AnchorCoordinates
import app.logging.AppLogger

/**
 * Outer key is the drawable resource id and inner key the tint. Bitmaps are held weakly, so an
 * entry counts only while its referent has not been collected.
 */
internal val drawableCache: HashMap<Int, HashMap<Int, WeakReference<Bitmap?>>?> =
    HashMap<Int, HashMap<Int, WeakReference<Bitmap?>>?>()

internal fun SpannableStringBuilder.appendColored(
    context: Context, text: SpannableString, delimiter: String,
    @ColorRes color: Int? = null
) {
    // Content that is only whitespace counts as empty here, so no delimiter is added before the
    // first real piece.
    if(!this.isBlank())
        this.append(delimiter)
    // A null or zero color leaves the text unstyled. Otherwise the span is set on the caller's
    // SpannableString itself, not on a copy.
    if (color != null && color != 0) {
        text.setSpan(
            ForegroundColorSpan(ColorResolver.getColor(context, color)), 0,
            text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
    this.append(text)
}

/**
 * For example, appending "a" and then "b" with "," gives "a,b" with no leading comma.
 */
internal fun StringBuilder.appendWithDelimiter(text: CharSequence, delimiter: String) {
    if(!this.isBlank())
        this.append(delimiter)
    this.append(text)
}

internal fun Location.toLatLng() = AnchorCoordinates(latitude, longitude)

/**
 * Retrieves drawable, and caches it by drawable id and tint color
 * Subsequent call to this method is much faster, since it simply returns cached image.
 */
internal fun getCachedBitmap(drawable: Int, context: Context, tint: Int): Bitmap? {
    var holder = drawableCache[drawable]
    // A hit needs both the tint entry and a live referent. A cleared reference falls through and
    // the bitmap is rebuilt.
    if (holder?.containsKey(tint) == true && holder[tint]?.get() != null) {
        return holder[tint]?.get()
    }
    var out: Bitmap? = null
    val result = AppUtils.getDrawable(context, drawable)
    if (result != null) {
        val res = tintDrawable(result, context, tint)
        if (res != null) {
            // Bounds are set to the intrinsic size so the drawable fills the new bitmap exactly.
            res.setBounds(0, 0, res.intrinsicWidth, res.intrinsicHeight)
            out = Bitmap.createBitmap(
                res.intrinsicWidth,
                res.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(out)
            res.draw(canvas)
        }
    }
    // Even a null result is stored, as WeakReference(null). The hit test treats that as a miss, so
    // a failed load is retried on each call.
    if (holder == null)
        holder = HashMap()
    holder[tint] = WeakReference(out)
    drawableCache[drawable] = holder
    return out
}

/**
 * For a source that emits 1, 1, 2, 1, the result gets 1, 2, 1. Because previous starts as null, a
 * first null value is never forwarded.
 */
internal fun <T> CarSelectionListener<T>.asLiveData(): MediatorLiveData<T> {
    val result = MediatorLiveData<T>()
    var previous: T? = null
    // Forward only values that differ from the last one forwarded
    result.addSource(this) { value ->
        if (previous != value) {
            previous = value
            result.value = value
        }
    }
    return result
}

/**
 * The search is depth-first and pre-order, and the parent itself is never tested. A match deep
 * inside child 0 beats a direct match at child 1, and subclasses of cls also match.
 */
fun findChildViewByClass(parent: ViewGroup?, cls: Class<*>): View? {
    if (parent == null) return null
    val count = parent.getChildCount()
    for (i in 0..<count) {
        val child = parent.getChildAt(i)
        if (cls.isAssignableFrom(child.javaClass)) {
            return child
        }
        if (child is ViewGroup) {
            val out: View? = findChildViewByClass(child, cls)
            if (out != null) {
                return out
            }
        }
    }
    return null
}

/**
 * At each ancestor, findViewById searches that ancestor's whole subtree, so siblings and cousins
 * can match. The walk ends with null when a parent is not a ViewGroup.
 */
fun findParentViewById(id: Int, parent: View?): View? {
    val viewParent = parent?.getParent() ?: return null
    val p: ViewGroup? = viewParent as? ViewGroup
    val out: View? = if(p == null) null else p.findViewById<View>(id)
    return out ?: findParentViewById(id, p)
}

/**
 * Returns the nearest ancestor that is a CoordinatorLayout or a subclass of it. The climb stops
 * once a parent is not itself a View.
 */
fun findCoordinatorParent(v: View?) : ViewParent? {
    var parent: ViewParent? = v?.getParent()
    if(parent == null)
        return null
    if(CoordinatorLayout::class.java.isAssignableFrom(parent.javaClass))
        return parent
    return findCoordinatorParent(parent as? View)
}

fun ActivityInfo.getAppLabel(context: MainActivity): CharSequence? {
    return try {
        val ai: ApplicationInfo = context
            .getPackageManager().getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
        context.getPackageManager().getApplicationLabel(ai)
    } catch (e: PackageManager.NameNotFoundException) {
        // If the package is unknown, the label falls back to nonLocalizedLabel and then to the
        // package name.
        this.nonLocalizedLabel ?: this.packageName
    }
}

internal fun Activity.hideKeyboard() {
    val view = this.currentFocus
    // Nothing happens when no view has focus, since the window token comes from the focused view.
    if (view != null) {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Two nulls are equal and null never equals a list. Otherwise elements are compared with equals in
 * order, so [1,2] against [1,3] is false.
 */
internal fun <T> List<T>?.identicalTo(other: List<T>?): Boolean {
    if(this == null)
        return other == null
    if(other == null)
        return false
    if(this.size != other.size)
        return false
    this.forEachIndexed { n, item ->
        if(other[n] != item)
            // Because forEachIndexed is inline, this return leaves identicalTo itself.
            return false
    }
    return true
}

/**
 * Gives null if either argument is null, or else whatever action returns, which may itself be
 * null.
 */
internal inline fun <T1 : Any, T2 : Any, R : Any> ifNotNull(
    p1: T1?, p2: T2?,
    action: (T1, T2) -> R?
) = if (p1 == null || p2 == null) null else action(p1, p2)

internal inline fun <T1 : Any, T2 : Any, T3 : Any> ifAllNotNull(
    p1: T1?, p2: T2?, p3: T3?,
    action: (T1, T2, T3) -> Unit
) {
    if (p1 == null || p2 == null || p3 == null)
        return
    else action(p1, p2, p3)
}

// Replaces every observer registered for the owner with the given one
@MainThread
fun <T> LiveData<T>.removeObserversOf(owner: LifecycleOwner, observer: Observer<T>) {
    removeObservers(owner)
    // Under LiveData rules, the new observer receives the current value, if one is set, once the
    // owner is at least started.
    observe(owner, observer)
}

internal fun Double.roundTo(places: Int): Double {
    if(places < 0) {
        AppLogger.instance.error("Cannot round $this to $places places")
        return this
    }
    return try {
        // valueOf goes through the Double's decimal string, so 2.675 rounded to 2 places gives
        // 2.68. NaN or infinity makes valueOf throw, and the original value is returned.
        BigDecimal.valueOf(this).setScale(places, RoundingMode.HALF_UP).toDouble()
    } catch(t: Exception) {
        AppLogger.instance.error("Failed to round $this to $places places")
        this
    }
}

internal fun String.parseLongOrNull(): Long? {
    return try {
        // Blank, non-numeric or out-of-range text, such as "12a", is logged and gives null.
        this.toLong()
    } catch (e: Exception) {
        AppLogger.instance.error("Failed to parse $this as long")
        null
    }
}

internal fun PopupWindow.showPopupAligned(
    anchor: View, x: Int, @GravityInt align: Int, parent: View?, above: Boolean
) {
    val anchorcoords = Rect()
    anchor.getGlobalVisibleRect(anchorcoords)
    val screencoords = Rect()
    // Without a parent, screencoords stays an empty rectangle, so its width and height are 0.
    if (parent != null) parent.getGlobalVisibleRect(screencoords)

    // For left or start, the popup is offset by the anchor's left edge. For right or end, it is
    // offset by the gap between the anchor's right edge and the parent's width.
    val xoffset = when (align) {
        Gravity.LEFT, Gravity.START -> anchorcoords.left
        Gravity.RIGHT, Gravity.END -> screencoords.width() - anchorcoords.right
        else -> 0
    }
    // Integer math is used. With a parent of height 1800 the threshold is 1200, and an anchor
    // centered at 1500 takes this branch. With bottom 1800, anchor top 1450, anchor height 100 and
    // x 10, y is 360 when above and 460 otherwise.
    if (anchorcoords.centerY() > (2 * screencoords.height() / 3)) { // If on the lower 1/3 of the screen.
        showAtLocation(
            parent,
            Gravity.BOTTOM or align,
            xoffset,
            if (above) screencoords.bottom - anchorcoords.top + x else (screencoords.bottom - anchorcoords.top) + anchorcoords.height() + x
        )
    } else { // Otherwise, position it from the top of the screen
        showAtLocation(
            parent,
            Gravity.TOP or align,
            xoffset,
            if (above) anchorcoords.bottom - x else anchorcoords.bottom + x
        )
    }
}

internal fun tintDrawable(drawable: Drawable?, context: Context, tint: Int): Drawable? {
    val wrapped = DrawableWrapper.wrap(drawable)
    // mutate keeps the tint from reaching other drawables that share state loaded from the same
    // resource. A zero tint skips tinting.
    val res = wrapped.mutate()
    if(tint != 0) {
        res.setTint(ColorResolver.getColor(context, tint))
    }
    return res
}

fun Bundle?.toString(): String? {
    if (this == null)
        return null
    val out = StringBuilder()
    // Keys follow keySet order, so a bundle yields {"k1":"v1","k2":"v2"} and an empty bundle gives
    // {}.
    this.keySet().forEach { key ->
        out.appendWithDelimiter(
            "\"${key}\":\"${this@toString.get(key)}\"", ","
        )
    }
    return out.insert(0, "{").append("}").toString()
}

fun Map<*, *>?.toString(): String? {
    if (this == null)
        return null
    val out = StringBuilder()
    // Each entry uses Map.Entry.toString, so the result looks like [a=1,b=2].
    this.entries.forEach { entry ->
        out.appendWithDelimiter(entry.toString(), ",")
    }
    return out.insert(0, "[").append("]").toString()
}
