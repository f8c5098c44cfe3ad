package app.listeners

import androidx.recyclerview.widget.RecyclerView

/**
 * Hands every scroll-state change of the list to the view model's callback (the new state as an
 * Int; kind 0 is the car list).
 */
class ScrollListener(private val callback: (Any?) -> Any?, @JvmField val kind: Int) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        callback(newState)
    }
}
