package app.callbacks

import app.base.BaseViewModel

/**
 * The refresh action a binding hands to its SwipeRefreshLayout (setOnRefreshAction): it is
 * created once per binding and repointed at the current view model, and a pull to refresh asks
 * that view model to refresh. kind tells the screens apart (7 car detail, 9 car list).
 */
class FragmentHolder(@JvmField val kind: Int) : () -> Unit {
    @JvmField
    var target: BaseViewModel? = null

    override fun invoke() {
        target?.refresh()
    }
}
