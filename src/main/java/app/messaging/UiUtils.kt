package app.messaging

import app.logwrite.LogConfig
import app.logwrite.LogEntry
import app.logwrite.LogWriteManager
import app.logwrite.LogWriteParam
import app.compat.ColorResolver
import app.view.DelayedViewTask
import app.view.TouchBlocker
import app.parsing.ReadCursor
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.q
import androidx.recyclerview.widget.s_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.g_2
import app.R
import app.callbacks.LocationSuccessListener
import app.drawable.AppUtils
import app.options.ParameterType
import app.util.tintDrawable
import app.logging.AppLogger
import app.parcel.ParcelWriter
import app.hex.HexDigits
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow

/**
 * Compares byteCount bytes from the two offsets; a byteCount of zero returns true, and a range
 * past either array's end throws.
 */
fun regionMatches(a: ByteArray, b: ByteArray, aOffset: Int, bOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (a[aOffset + i] != b[bOffset + i]) return false
    }
    return true
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // (offset or byteCount) is negative if either one is. Comparing size - offset avoids
    // overflowing offset + byteCount; with size=10 and offset=4, a byteCount of 6 passes and 7
    // throws.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

fun buildLogTag(pid: Int, tid: Int, tag: String): String {
    return s_2.o("(", pid, tid, "|", ")").append(tag).toString()
}

/**
 * Nothing is queued while LogConfig.enabled is false; otherwise the entry is only offered to the
 * manager's queue.
 */
fun logError(tag: String, message: String) {
    if (LogConfig.enabled) {
        val myPid = Process.myPid()
        val myTid = Process.myTid()
        val logManager = LogWriteManager.instance
        val newTag = buildLogTag(myPid, myTid, tag)
        val entry = LogEntry("E", newTag, message)
        logManager.queue.offer(entry)
    }
}

/**
 * Returns 0..3; for value 0b11011000 and shift 3, 27 and 3 gives 3.
 */
fun extractTwoBits(shift: Int, value: Long) = (value ushr shift and 0x03).toLong()

fun logInfo(tag: String, message: String) {
    if (LogConfig.enabled) {
        val myPid = Process.myPid()
        val myTid = Process.myTid()
        val logManager = LogWriteManager.instance
        val newTag = buildLogTag(myPid, myTid, tag)
        val entry = LogEntry("I", newTag, message)
        logManager.queue.offer(entry)
    }
}

fun initLogWriter(logWriteParam: LogWriteParam?) {
    if (null == logWriteParam) {
        Log.e("LogWriteApi", "logWriteParam is null stop init LogWriteManager")
        return
    }
    val logManager = LogWriteManager.instance
    // The lock and the initialized flag make setup run only once; an empty logPath leaves
    // initialized false so a later call can try again.
    synchronized(LogWriteManager.lock) {
        if (!logManager.initialized) {
            Log.i("LogWriteManager", "first init")
            if (TextUtils.isEmpty(logWriteParam.logPath)) Log.i(
                "LogWriteManager",
                "logPath is empty"
            ) else {
                logManager.logPath = logWriteParam.logPath
                logManager.logName = logWriteParam.logName
                logManager.maxFileSize = logWriteParam.maxFileSize
                logManager.maxFileCount = logWriteParam.maxFileCount
                val logConfig = LogConfig()
                logConfig.tagMap = ConcurrentHashMap() // Thread-safe map
                logConfig.listener = null
                logManager.config = logConfig
                // All settings are assigned before start(), and initialized is set only after it.
                logManager.start()
                logManager.initialized = true
            }
        } else Log.i("LogWriteManager", "already init")
    }
}

/**
 * Reads byteCount bytes little-endian from cursor.position and throws if data ends early.
 */
fun readLongPayload(data: ByteArray, byteCount: Int, cursor: ReadCursor, parameterType: ParameterType): Long? {
    var rawData = 0L
    val endIndex = cursor.position + byteCount

    for (i in cursor.position until endIndex) {
        if (i < data.size) {
            val byteValue = (data[i].toUByte().toInt() and 0xff)
            // Little-endian: each following byte goes 8 bits higher
            rawData += byteValue.toLong() shl ((i - cursor.position) * 8)
        } else {
            AppLogger.instance.error(
                ParcelWriter.surroundInt(
                    byteCount,
                    "CRITICAL ERROR - Data too short! Expected ",
                    " bytes of payload. This shouldn't happen."
                )
            )
            throw ArrayIndexOutOfBoundsException()
        }
    }

    if (parameterType.signed) {
        // Two's complement: with 2 bytes pow is 65536, so raw 65535 is above 32767 and becomes -1.
        val pow = (2.0.pow(byteCount * 8)).toLong()
        if (rawData > pow / 2 - 1) {
            rawData -= pow
        }
    }

    // The cursor moves only after every byte was read, so a short buffer leaves it unchanged.
    cursor.position += byteCount

    // Unless disabled, the extreme value of the range marks a missing value
    return when {
        parameterType.options.ignoreInvalidMarker -> rawData
        // For 2 bytes the marker is -32768 when signed and 65535 when unsigned.
        parameterType.signed && rawData == (2.0.pow(byteCount * 8)).toLong() / -2 -> null
        !parameterType.signed && rawData == (2.0.pow(byteCount * 8)).toLong() - 1 -> null
        else -> rawData
    }

}

fun View.disableTouch() {
    // Replaces any touch listener already set on this view.
    setOnTouchListener(TouchBlocker())
}

fun View.toggleKeyboard(shouldShow: Boolean) {
    if (shouldShow) {
        // Both branches post a DelayedViewTask after 50 ms, with 0 when showing and 1 when hiding;
        // hiding is also requested at once.
        postDelayed(DelayedViewTask(0, this), 50L)
    } else {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.rootView.windowToken, 0)
        postDelayed(DelayedViewTask(1, this), 50L)
    }
}

fun ImageView.setTintedDrawable(resId: Int?, color: Int?) {
    // A resId of 0 is ignored, tags included. The tags hold the last resId and color, so an
    // unchanged pair skips reloading.
    if ((resId == null || resId != 0)
        && (getTag(R.id.tag_drawable_resid) != resId || getTag(R.id.tag_tint_color) != color)) {

        // A null resId leaves the current image in place but still records null in the tags.
        if (resId != null) {
            AppUtils.getDrawable(context, resId!!)?.let { d ->
                val cached = drawable
                if (color != null) {
                    setImageDrawable(tintDrawable(d, context, color!!))
                } else {
                    setImageDrawable(d)
                }
                // Animated drawables are started only after they are set on the view.
                if (d is AnimatedVectorDrawable) {
                    d.start()
                } else if (d is g_2) {
                    d.start()
                }
            }
        }
        setTag(R.id.tag_drawable_resid, resId)
        setTag(R.id.tag_tint_color, color)
    }
}

fun View.setTopMargin(top: Float?) {
    // Only views with margin params change; for them a null top throws.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(lp.leftMargin, top!!.toInt(), lp.rightMargin, lp.bottomMargin)
        // Assigning layoutParams again makes the new margin take effect.
        layoutParams = lp
    }
}

fun SwipeRefreshLayout.setOnRefreshAction(onRefresh: () -> Unit) {
    setOnRefreshListener(LocationSuccessListener(onRefresh, 10))
}

fun TextView.setTextColorRes(resId: Int?) {
    // A null or 0 resId leaves the text color unchanged.
    resId?.takeIf { it != 0 }?.let { setTextColor(ColorResolver.getColor(context, it)) }
}

fun View.setHorizontalBias(bias: Int?) {
    // Does nothing unless the parent is a ConstraintLayout; a null bias then throws.
    val parent = parent as? ConstraintLayout ?: return
    val constraintSet = q()
    constraintSet.b(parent)
    val viewId = id
    constraintSet.e(viewId).d.W = bias!!
    constraintSet.a(parent)
    parent.setConstraintSet(null)
    parent.requestLayout()
}

fun View.setVisible(visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun Int.toHexString(): String {
    // Zero returns early because stripping leading zeros would leave nothing.
    if (this == 0) return "0"
    val digits = HexDigits.digits
    val chars = charArrayOf(
        digits[this shr 28 and 0x0F],
        digits[this shr 24 and 0x0F],
        digits[this shr 20 and 0x0F],
        digits[this shr 16 and 0x0F],
        digits[this shr 12 and 0x0F],
        digits[this shr 8  and 0x0F],
        digits[this shr 4  and 0x0F],
        digits[this        and 0x0F],
    )
    var startIndex = 0
    // Leading zero digits are dropped; a negative value keeps all eight because its top nibble is
    // non-zero.
    while (startIndex < 8 && chars[startIndex] == '0') startIndex++
    return chars.concatToString(startIndex, chars.size)
}
