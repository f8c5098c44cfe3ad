package app.refresh

import app.base.BaseViewModel

/**
 * The refresh action a binding hands to its SwipeRefreshLayout (setOnRefreshAction): it is
 * created once per binding and repointed at the current view model, and a pull to refresh asks
 * that view model to refresh. kind tells the screens apart (11 help, 12 reservations).
 */
class FragmentHolder(@JvmField val kind: Int) : () -> Unit {
    @JvmField
    var viewModel: BaseViewModel? = null

    override fun invoke() {
        viewModel?.refresh()
    }
}
