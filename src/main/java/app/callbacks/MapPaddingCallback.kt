/*
 * Pads a map so its content stays clear of a bottom sheet. The sheet's visible height is the
 * container's height minus the sheet's top; it is stored in the shared IntRef and used as bottom
 * padding beside the fixed top padding. Selector 0 targets GoogleMap, any other a HuaweiMap.
 */
package app.callbacks

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMap
import com.huawei.hms.maps.HuaweiMap
import kotlin.jvm.internal.Ref

class MapPaddingCallback(
    private val sheetHeight: Ref.IntRef,
    private val topPadding: Int,
    private val selector: Int
) : (Any?, Any?, Any?) -> Unit {

    override fun invoke(map: Any?, container: Any?, sheet: Any?) {
        when (selector) {
            0 -> {
                val m = map as GoogleMap
                val c = container as FrameLayout
                val s = sheet as View
                // For a 1000 px container with the sheet top at 700, the bottom padding is 300.
                val height = c.height - s.top
                sheetHeight.element = height
                m.setPadding(0, topPadding, 0, height)
            }
            else -> {
                val m = map as HuaweiMap
                val c = container as FrameLayout
                val s = sheet as View
                val height = c.height - s.top
                sheetHeight.element = height
                m.setPadding(0, topPadding, 0, height)
            }
        }
    }
}
