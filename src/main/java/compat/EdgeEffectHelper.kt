/*
 * Declares abstract text-view hooks for subclasses to implement (caps, filters, single line,
 * transformation, selectability and name filtering), and offers static helpers that pick the
 * EdgeEffect API by platform level, plus a blocking coroutine runner. The EdgeEffect helpers use
 * the distance-based calls from API 31 on and fall back to the older pull call with a fixed result
 * before that.
 */
package compat

import android.text.InputFilter
import android.text.method.TransformationMethod
import android.widget.EdgeEffect
import kotlinx.coroutines.CoroutineScope as TaskScope
import kotlin.coroutines.EmptyCoroutineContext

abstract class EdgeEffectHelper {
    abstract fun setAllCaps(allCaps: Boolean)

    abstract fun setFilters(filters: Array<InputFilter>): Array<InputFilter>?

    abstract fun filterNames(text: String, defaultBoxes: List<*>): List<*>

    abstract fun setSingleLine(singleLine: Boolean)

    abstract fun wrapTransformationMethod(method: TransformationMethod): TransformationMethod

    abstract fun isTextSelectable(): Boolean

    companion object {

        /**
         * Returns the distance of the effect on API 31 and later, otherwise 0.
         */
        @JvmStatic
        fun getDistance(edgeEffect: EdgeEffect): Float {
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                edgeEffect.distance
            } else {
                0f
            }
        }

        /**
         * Pulls the effect; before API 31 the whole [deltaDistance] is reported as consumed.
         */
        @JvmStatic
        fun onPull(edgeEffect: EdgeEffect?, deltaDistance: Float, displacement: Float): Float {
            val sdk = android.os.Build.VERSION.SDK_INT
            if (sdk >= android.os.Build.VERSION_CODES.S) {
                // On S and later the effect must be non-null, because !! throws otherwise; before
                // S a null effect is skipped but deltaDistance is still returned.
                return edgeEffect!!.onPullDistance(deltaDistance, displacement)
            } else {
                edgeEffect?.onPull(deltaDistance, displacement)
                return deltaDistance
            }
        }

        /**
         * Clears the thread's interrupt flag and runs [block] blocking the current thread.
         */
        @JvmStatic
        fun <T> runBlocking(block: suspend TaskScope.() -> T): T {
            // Clearing the flag first keeps an interrupt raised earlier on this thread from ending
            // the blocking wait.
            Thread.interrupted()
            return kotlinx.coroutines.runBlocking(EmptyCoroutineContext) { block() }
        }
    }

}
