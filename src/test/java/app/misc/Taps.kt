package app.misc

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

/** The first list in this view's tree. */
fun View.findList(): RecyclerView? = when (this) {
    is RecyclerView -> this
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findList() }
    else -> null
}

/** The shown row of [list] that shows [text]. */
fun MiscAppHost.rowShowing(list: RecyclerView, text: String): View? = list.shownRows().firstOrNull { text in it.texts() }

/** The texts of the popup window shown last. */
fun MiscAppHost.popupTexts(): List<String> =
    shadowOf(app).latestPopupWindow?.contentView?.findList()?.shownRows()?.flatMap { it.texts() }.orEmpty()

/** Taps the row showing [text] of the popup window shown last. */
fun MiscAppHost.tapPopup(text: String) {
    val list = shadowOf(app).latestPopupWindow?.contentView?.findList()
    (list?.let { rowShowing(it, text) } ?: error("no '$text' in the popup: ${popupTexts()}")).performClick()
    idle()
}

/** A pull on [layout]: what its swipe gesture calls once the spinner shows. */
fun MiscAppHost.pull(layout: SwipeRefreshLayout) {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
}
