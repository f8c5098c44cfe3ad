package login

import com.prirotor.app.R
import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import app.cars.OpenDashboardAction
import com.prirotor.app.screen.login.LoginFragment

/**
 * The login screen's own events: kind 0 (the logo tapped, restoreEvent) loads the sign-in
 * information again; kind 1 (loginSuccessEvent) leaves the login screen for the dashboard.
 */
class LoginObserver(val fragment: LoginFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> {
                viewModel.loading.set(true)
                viewModel.repository.refreshAll(LoginRequestCallback(viewModel, 1))
            }
            else -> fragment.navController().navigate(
                OpenDashboardAction(0, 0, 0),
                NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build()
            )
        }
    }
}
