package app.ui.navigation

import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import com.prirotor.app.R
import com.prirotor.app.screen.puk.PukFragment

/** Mode 0: the PUK was accepted and the user loaded; else: cancel tapped. */
class PukResultObserver(
    private val fragment: PukFragment,
    private val viewModel: DetailViewModel,
    private val mode: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                // As after a login: the session is refreshed and the dashboard replaces the
                // login screens.
                fragment.getMainActivity()?.refreshSession()
                fragment.navController().navigate(
                    R.id.dashboardFragment,
                    null,
                    NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build()
                )
                viewModel.isSaving.set(false)
            }
            // Cancel leaves the screen as the back key does: the sign-in is abandoned.
            else -> fragment.handleBack()
        }
    }
}
