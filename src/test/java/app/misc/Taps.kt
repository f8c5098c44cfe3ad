package app.misc

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The rows a list shows on a phone-sized screen, laid out first. */
fun RecyclerView.shownRows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The texts a view and its children show. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Whether each text that this view and its children show has the width it takes (none cut or squeezed to nothing). */
fun View.showsTextsWhole(): Boolean = when {
    visibility != View.VISIBLE -> true
    this is TextView -> width - totalPaddingLeft - totalPaddingRight >= paint.measureText(text.toString())
    this is ViewGroup -> (0 until childCount).all { getChildAt(it).showsTextsWhole() }
    else -> true
}

/** The first list in this view's tree. */
fun View.findList(): RecyclerView? = when (this) {
    is RecyclerView -> this
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findList() }
    else -> null
}

/** The shown row of [list] that shows [text]. */
fun MiscAppHost.rowShowing(list: RecyclerView, text: String): View? = list.shownRows().firstOrNull { text in it.texts() }

/**
 * The rows of the popup window shown last as its window lays them out on the screen (on the main
 * looper's next frame); a list longer than the window is scrolled a window's height at a time, as
 * a finger does, until [until] holds for the rows shown or the list ends.
 */
fun popupRows(app: Application, until: (List<View>) -> Boolean = { true }): List<View> {
    val looper = shadowOf(Looper.getMainLooper())
    looper.idleFor(Duration.ofMillis(60))
    val list = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findList() ?: return emptyList()
    while (true) {
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        if (until(rows) || !list.canScrollVertically(1)) return rows
        list.scrollBy(0, list.height)
        looper.idleFor(Duration.ofMillis(60))
    }
}

/** The texts of the popup window shown last. */
fun MiscAppHost.popupTexts(): List<String> = popupRows(app).flatMap { it.texts() }

/** Taps the row showing [text] of the popup window shown last. */
fun MiscAppHost.tapPopup(text: String) {
    val row = popupRows(app) { rows -> rows.any { text in it.texts() } }.firstOrNull { text in it.texts() }
    (row ?: error("no '$text' in the popup: ${popupTexts()}")).performClick()
    idle()
}

/** A pull on [layout]: what its swipe gesture calls once the spinner shows. */
fun MiscAppHost.pull(layout: SwipeRefreshLayout) {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
}
