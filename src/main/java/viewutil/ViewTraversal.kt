package viewutil

import android.view.View
import android.view.ViewGroup

object ViewTraversal {
    /** The first view of type [type] under [parent] (depth first, parent itself excluded), or null. */
    @JvmStatic
    fun <T : View> findFirstChild(parent: View?, type: Class<T>): T? {
        if (parent !is ViewGroup) return null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            findFirstChild(child, type)?.let { return it }
        }
        return null
    }
}
