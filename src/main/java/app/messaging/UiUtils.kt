/*
 * Byte checks and a little-endian integer reader for binary payloads, plus View helpers for
 * binding keyboard, icon, margin, refresh, text color and visibility state. The reader starts at
 * cursor.position and moves it forward only after a full value is read, so successive calls walk
 * through a buffer in order.
 */
@file:JvmName("UiUtils")

package app.messaging

import androidx.core.content.ContextCompat
import app.view.DelayedViewTask
import app.io.ReadCursor
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.R
import app.drawable.AppUtils
import app.options.ParameterType
import app.util.tintDrawable
import app.logging.AppLogger
import kotlin.math.pow

/**
 * There is no bounds check, so both offset plus byteCount must fit their arrays; a byteCount of 0
 * returns true.
 */
fun regionMatches(a: ByteArray, b: ByteArray, aOffset: Int, bOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (a[aOffset + i] != b[bOffset + i]) return false
    }
    return true
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // offset or byteCount is negative when either sign bit is set. Example: size=10, offset=4,
    // byteCount=7 throws because only 6 bytes remain.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

/**
 * Example: shift=2, value=0b1101 gives 0b11, which is 3.
 */
fun extractTwoBits(shift: Int, value: Long) = (value ushr shift and 0x03).toLong()

fun readLongPayload(data: ByteArray, byteCount: Int, cursor: ReadCursor, parameterType: ParameterType): Long? {
    var rawData = 0L
    val endIndex = cursor.position + byteCount

    // Example: byteCount=2 with bytes 0x34 0x12 gives 0x1234.
    for (i in cursor.position until endIndex) {
        if (i < data.size) {
            val byteValue = (data[i].toUByte().toInt() and 0xff)
            // Little-endian: each following byte goes 8 bits higher
            rawData += byteValue.toLong() shl ((i - cursor.position) * 8)
        } else {
            AppLogger.instance.error(
                "CRITICAL ERROR - Data too short! Expected $byteCount bytes of payload. This shouldn't happen."
            )
            throw ArrayIndexOutOfBoundsException()
        }
    }

    // Two's complement: with byteCount=2, pow is 65536, so a raw 0xFFFF (65535) exceeds 32767 and
    // becomes -1.
    if (parameterType.signed) {
        val pow = (2.0.pow(byteCount * 8)).toLong()
        if (rawData > pow / 2 - 1) {
            rawData -= pow
        }
    }

    // This is reached only when every byte was present, so a throw leaves the cursor unmoved.
    cursor.position += byteCount

    // Unless disabled, the extreme value of the range marks a missing value
    return when {
        parameterType.options.ignoreInvalidMarker -> rawData
        // For two bytes the marker is -32768 when signed or 65535 when unsigned.
        parameterType.signed && rawData == (2.0.pow(byteCount * 8)).toLong() / -2 -> null
        !parameterType.signed && rawData == (2.0.pow(byteCount * 8)).toLong() - 1 -> null
        else -> rawData
    }

}

fun View.toggleKeyboard(shouldShow: Boolean) {
    if (shouldShow) {
        // The task runs 50 ms later on the view's message queue; the hide path first asks the
        // input method manager to hide the keyboard for this window.
        postDelayed(DelayedViewTask(0, this), 50L)
    } else {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.rootView.windowToken, 0)
        postDelayed(DelayedViewTask(1, this), 50L)
    }
}

fun ImageView.setTintedDrawable(resId: Int?, color: Int?) {
    // Resource 0 is skipped entirely. Otherwise work happens only when the resource or tint
    // differs from the values cached in tags, and a null resource keeps the current image but
    // still updates the tags.
    if ((resId == null || resId != 0)
        && (getTag(R.id.tag_drawable_resid) != resId || getTag(R.id.tag_tint_color) != color)) {

        if (resId != null) {
            AppUtils.getDrawable(context, resId!!)?.let { d ->
                val cached = drawable
                if (color != null) {
                    setImageDrawable(tintDrawable(d, context, color!!))
                } else {
                    setImageDrawable(d)
                }
                if (d is AnimatedVectorDrawable) {
                    d.start()
                } else if (d is AnimatedVectorDrawableCompat) {
                    d.start()
                }
            }
        }
        setTag(R.id.tag_drawable_resid, resId)
        setTag(R.id.tag_tint_color, color)
    }
}

fun ImageView.setIcon(resId: Int?, color: Int?) = setTintedDrawable(resId, color)

fun View.setTopMargin(top: Float?) {
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        // top must be non-null whenever the params carry margins.
        lp.setMargins(lp.leftMargin, top!!.toInt(), lp.rightMargin, lp.bottomMargin)
        layoutParams = lp
    }
}

fun SwipeRefreshLayout.setOnRefreshAction(onRefresh: (() -> Unit)?) {
    // Passing null clears the listener.
    setOnRefreshListener(onRefresh?.let { SwipeRefreshLayout.OnRefreshListener { it() } })
}

fun TextView.setTextColorRes(resId: Int?) {
    // Null or 0 leaves the current color as it is.
    resId?.takeIf { it != 0 }?.let { setTextColor(ContextCompat.getColor(context, it)) }
}

fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}
