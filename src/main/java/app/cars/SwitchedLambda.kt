/*
 * Implements a zero-argument function whose behavior depends on the id fixed at construction,
 * casting the held target to the type that id expects. Most ids wrap a fragment's screen arguments
 * in Koin parameters, with ids 0 and 1 also adding the fragment's view model. Ids 7, 8 and 22 act
 * for their side effects and return Unit: leaving the init screen, choosing the startup route, and
 * running a scheduled connection check. A target of the wrong type for its id fails with
 * ClassCastException at the cast.
 */
package app.cars

import com.prirotor.app.R
import app.auth.ContextHolder
import app.common.UiStateFragment
import app.startup.StartupCallbacks
import app.settings.SettingsViewModel as StartupViewModel
import androidx.navigation.ActionOnlyNavDirections
import android.location.Geocoder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.prirotor.app.screen.cars.CarsFragment
import com.prirotor.app.screen.dashboard.DashboardFragment
import com.prirotor.app.screen.defects.DefectsFragment
import com.prirotor.app.screen.gallery.GalleryFragment
import com.prirotor.app.screen.help.HelpFragment
import com.prirotor.app.screen.init.InitFragment
import com.prirotor.app.screen.inspect.InspectFragment
import com.prirotor.app.screen.login.LoginFragment
import com.prirotor.app.screen.puk.PukFragment
import com.prirotor.app.screen.reservations.ReservationsFragment
import com.melrorio.common.util.view.PinnedBottomSheetLayout
import com.melrorio.common.util.view.ScrollingBottomSheetBehavior
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import org.koin.core.parameter.parametersOf

/**
 * One Function0 shared by many call sites; [id] selects which body runs on [target].
 */
class SwitchedLambda(@JvmField val target: Any?, @JvmField val id: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        // Ids with no branch of their own, such as 2, 3, 10 or 15, fall to the else branch, so
        // they need a ContextHolder target.
        when (id) {
            0 -> {
                val fragment = target as CarsFragment
                // The view model comes first and the screen arguments second, so whatever consumes
                // these parameters must read them in that order.
                return parametersOf(fragment.carsViewModel.value, fragment.screenArgs())
            }
            1 -> {
                val fragment = target as DashboardFragment
                return parametersOf(fragment.dashboardViewModel.value, fragment.screenArgs())
            }
            4 -> return parametersOf((target as DefectsFragment).screenArgs())
            5 -> return parametersOf((target as GalleryFragment).screenArgs())
            6 -> return parametersOf((target as HelpFragment).screenArgs())
            7 -> {
                val fragment = target as InitFragment
                // Checking for the init destination keeps a repeated invoke from navigating again
                // once the screen has already moved on.
                val destination = fragment.navController().currentDestination
                // Leave the init destination once it is the current one
                if (destination != null && destination.id == R.id.initFragment) {
                    fragment.navController().navigate(ActionOnlyNavDirections(R.id.openLogin))
                }
                return Unit
            }
            8 -> {
                val viewModel = target as StartupViewModel
                // Without a stored login only the login event fires (to the login screen); the
                // ready event (to the dashboard) fires only for a signed-in user.
                if (viewModel.authorizationProvider.currentAuthorization == null) {
                    // Login goes to pendingEvents while the dashboard goes to navigationEvents, so
                    // each observer sees only one of the two outcomes.
                    viewModel.pendingEvents.setValue(ActionOnlyNavDirections(R.id.openLogin))
                } else {
                    val preferences = viewModel.settingsProvider
                    // The cached version starts null and is loaded once from the
                    // "LastReportedVersion" preference, so a version stored on an earlier start
                    // still counts.
                    if (preferences.lastReportedVersion == null) {
                        preferences.lastReportedVersion =
                            preferences.preferences.getString("LastReportedVersion", null)
                    }
                    // Report once per new app version (the device registration carries it)
                    if (preferences.lastReportedVersion != preferences.getAppVersionName()) {
                        // If the stored version equals getAppVersionName, authenticate is skipped;
                        // if it differs or none is stored, the push id is sent and the current
                        // version is then recorded.
                        val callback = StartupCallbacks(0)
                        val info = preferences.pushId
                        viewModel.repository.authenticate(callback, info, null)
                        preferences.lastReportedVersion = preferences.getAppVersionName()
                    }
                    viewModel.navigationEvents.setValue(OpenDashboardAction(0, 0, 0))
                }
                return Unit
            }
            9 -> return parametersOf((target as InspectFragment).screenArgs())
            11 -> return parametersOf((target as LoginFragment).screenArgs())
            12 -> return parametersOf((target as PukFragment).screenArgs())
            13 -> return parametersOf((target as ReservationsFragment).screenArgs())
            // Id 14 passes the fragment's uiState instead of screen arguments.
            14 -> return parametersOf((target as UiStateFragment).uiState)
            18 -> {
                val layout = target as PinnedBottomSheetLayout
                var behavior: BottomSheetBehavior<*>? = null
                try {
                    // BottomSheetBehavior.from throws when the view's layout params hold no
                    // BottomSheetBehavior, and the catch turns that into null.
                    behavior = BottomSheetBehavior.from(layout)
                } catch (e: Exception) {
                    // layout has no bottom sheet behavior
                }
                // The safe cast also yields null for a plain BottomSheetBehavior, so callers get
                // null in both failure cases.
                return behavior as? ScrollingBottomSheetBehavior<*>
            }
            22 -> {
                (target as XMConnectionService).runScheduledCheck()
                return Unit
            }
            else -> {
                val context = (target as ContextHolder).appContext
                // Each call creates a new Geocoder, and nothing is cached between invocations.
                return Geocoder(context)
            }
        }
    }
}
