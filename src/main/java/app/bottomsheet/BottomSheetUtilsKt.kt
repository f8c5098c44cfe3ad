/*
 * Walks up a view's ancestors to find its bottom sheet behaviour, and checks whether a navigation
 * destination or any graph enclosing it has a given id.
 */
package app.bottomsheet

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavDestination as NavNode

/**
 * Stops at the first view with coordinator layout params: if that behaviour isn't a bottom sheet,
 * null is returned without looking further up.
 */
fun findBottomSheetBehavior(view: View): BottomSheetBehavior<*>? {
    val layoutParams = view.layoutParams
    if (layoutParams !is CoordinatorLayout.LayoutParams) {
        val parent = view.parent
        if (parent is View) {
            return findBottomSheetBehavior(parent)
        }
    } else {
        val behavior = layoutParams.behavior
        if (behavior is BottomSheetBehavior<*>) {
            return behavior
        }
    }
    return null
}

fun hasDescendantWithId(id: Int, node: NavNode): Boolean {
    return node.hierarchy.any { it.id == id }
}
