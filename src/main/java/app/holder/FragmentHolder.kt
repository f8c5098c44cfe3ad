package app.holder

import app.base.BaseViewModel

/**
 * The refresh action a binding hands to its SwipeRefreshLayout (setOnRefreshAction): it is
 * created once per binding and repointed at the current view model, and a pull to refresh asks
 * that view model to refresh. kind tells the screens apart (8 car settings).
 */
class FragmentHolder(@JvmField val kind: Int) : () -> Unit {
    @JvmField
    var value: BaseViewModel? = null

    override fun invoke() {
        value?.refresh()
    }
}
