/*
 * Reacts to dashboard LiveData events according to the kind fixed at construction. The reactions
 * are snackbars, navigation through the fragment's navController, a bottom sheet, the dialer, a
 * custom tab, the sort popup, or the navigation drawer. It also checks notification and Bluetooth
 * permissions. Branches that need the activity read fragment.mainActivity each time and skip their
 * work when it is null. Branch 10 stores the popup on the fragment so that branch 12 can dismiss
 * it later, and branch 20 schedules a DashboardRunnable while the map or the cars are not yet
 * ready.
 */
package app.callbacks

import com.prirotor.app.R
import app.util.current as d
import app.util.currentValue as b
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import app.car2.CarDetailView
import app.databinding.DashboardBinding
import app.databinding.GridListBinding
import app.logbook.LogBookEntry
import app.state.ActionFunction
import app.talvevan.ContentFragment
import app.util.MapUtils
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.dashboard.DashboardFragment
import errors.ApiException
import errors.ForbiddenError
import maps.MapControl
import androidx.navigation.ActionOnlyNavDirections as ActionIdDirections
import notifications.NotificationChecker
import permissions.PermissionCompat
import popupmenu.PopupMenuItem

/**
 * Each instance handles one kind. The value is a String for 7 and 19, a Long id for 1, 4, 11, 14,
 * 16 and 17, a Throwable for 15, a Boolean for 2, and a CarDetailView for 13; the other kinds
 * ignore it.
 */
class DashboardObserver : Observer<Any?> {
    val fragment: DashboardFragment
    /**
     * Every value from 0 to 20 has its own case, and anything else toggles the navigation drawer.
     */
    val kind: Int

    /**
     * This constructor always sets kind 7, the message snackbar.
     */
    constructor(viewModel: CarViewModel, fragment: DashboardFragment) {
        this.fragment = fragment
        this.kind = 7
    }

    override fun onChanged(value: Any?) {
        when (this.kind) {
            7 -> {
                // A non-null message with an activity is shown and the branch returns. Otherwise
                // the action_done text is tried. Example: a null message gives the generic
                // action_done snackbar.
                val message = value as String?
                if (message != null) {
                    val activity = this.fragment.mainActivity
                    if (activity != null) {
                        activity.showSnackbar(message, false, false)
                        return
                    }
                }
                // No message or no activity to show it: fall back to the generic text
                this.fragment.mainActivity?.showSnackbarResource(R.string.action_done, false, false)
            }

            6 -> {
                val activity = this.fragment.mainActivity
                if (activity != null) {
                    activity.showSnackbarResource(
                        R.string.car_locked_message,
                        false,
                        false
                    )
                }
            }

            0 -> {
                val context = this.fragment.mainActivity
                if (context != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    val uri = Uri.parse("tel:112")
                    context.startActivity(Intent("android.intent.action.DIAL", uri))
                }
            }

            // Dismisses the popup that branch 10 stored on the fragment; this does nothing when
            // none is stored.
            12 -> this.fragment.popupWindow?.dismiss()
            19 -> {
                (value as String?)?.let { url ->
                    this.fragment.mainActivity?.let { activity ->
                        MainActivity.openCustomTab(activity, url)
                    }
                }
            }

            16 -> {
                // The value must be a non-null Long, or the cast throws. The same applies to kinds
                // 1, 4, 11, 14 and 17.
                this.fragment.navController.d(
                    OpenDefectsDirections(
                        value as Long
                    )
                )
            }

            17 -> {
                // The second argument is false here and true in kind 14, which targets the same
                // destination.
                this.fragment.navController.d(
                    OpenInspectDirections(
                        value as Long,
                        false
                    )
                )
            }

            1 -> {
                val carId = value as Long
                // A new sheet is built for each event, with the car id passed as the "carId"
                // argument.
                val bottomSheetFragmentKt = ContentFragment()
                bottomSheetFragmentKt.arguments = Bundle().apply {
                    putLong("carId", carId)
                }
                // DashboardCallback with 7 is attached before show, so the sheet has its callback
                // from the start.
                bottomSheetFragmentKt.callback =
                    DashboardCallback(
                        this.fragment,
                        7
                    )
                // It is shown on the parent fragment manager under the tag
                // "TripsSettingsFragment".
                bottomSheetFragmentKt.show(
                    this.fragment.parentFragmentManager,
                    "TripsSettingsFragment"
                )
            }

            20 -> {
                // refreshMap runs on every emission. The rest runs only when a map is held and
                // auto-zoom is not disabled.
                this.fragment.refreshMap(false)
                val viewModel = this.fragment.viewModel
                if (viewModel.mapHolder.b != null && !viewModel.autoZoomDisabled.b) {
                    val logEntryData = viewModel.selectedLogEntry
                    // The car position comes from the selected log entry when it has one, and
                    // otherwise from the selected car.
                    var carPosition = (logEntryData.d() as LogBookEntry?)?.carPosition
                    if (carPosition == null) {
                        carPosition = (viewModel.selectedCar.d() as CarDetailView?)?.position
                    }
                    // The user position likewise prefers the log entry and falls back to
                    // converting the current location, when one exists.
                    var userPosition = (logEntryData.d() as LogBookEntry?)?.userPosition
                    if (userPosition == null) {
                        val location = viewModel.currentLocation.b as Location?
                        if (location != null) {
                            userPosition = MapUtils.toPosition(location)
                        }
                    }
                    // Nothing to focus on: show the default map area
                    if (carPosition == null && userPosition == null) {
                        (viewModel.mapHolder.b as MapControl?)?.moveTo(viewModel.defaultMapTarget.value)
                    }
                    // While the map or the cars are not ready, a DashboardRunnable with 1 is
                    // posted to the main looper to run 330 ms later.
                    if (!viewModel.mapReady.b || !viewModel.carsReady.b) {
                        Handler(Looper.getMainLooper()).postDelayed(DashboardRunnable(this.fragment, 1), 330L)
                    }
                }
            }

            14 -> {
                this.fragment.navController.d(
                    OpenInspectDirections(
                        value as Long,
                        true
                    )
                )
            }

            5 -> {
                // allowed stays null when no activity exists, so onNotificationsAllowed runs only
                // with an activity and only when no dialog was needed.
                var allowed: Boolean? = null
                val activity = this.fragment.mainActivity
                if (activity != null) {
                    var granted = true
                    val callback = DashboardCallback(this.fragment, 8)
                    // On API 33 and above, either disabled notifications or a POST_NOTIFICATIONS
                    // result other than 0 (not granted) opens the neutral dialog instead. Below
                    // API 33 the check always passes.
                    if (Build.VERSION.SDK_INT >= 33 && (!NotificationChecker(activity).areEnabled()
                                || PermissionCompat.checkSelfPermission(
                            activity,
                            "android.permission.POST_NOTIFICATIONS"
                        ) != 0)
                    ) {
                        // ActionFunction with 1 handles the dialog action, and DashboardCallback
                        // with 8 is passed to it.
                        activity.showNeutralDialog(
                            activity.stringProvider.getText2(R.string.notifications_disabled),
                            ActionFunction(1, activity, callback)
                        )
                        granted = false
                    }
                    allowed = granted
                }
                if (allowed == true) {
                    this.fragment.mainActivity?.onNotificationsAllowed()
                }
            }

            3 -> {
                val activity2 = this.fragment.mainActivity
                // The dialog appears only when the Bluetooth permissions are missing; with them
                // granted, nothing happens.
                if (activity2 != null && !activity2.hasBluetoothPermissions()) {
                    val callback = DashboardCallback(this.fragment, 6)
                    val strings = activity2.stringProvider
                    val string = strings.getText2(
                        R.string.bluetooth_permission_needed
                    )
                    // The same neutral dialog as branch 5, but ActionFunction is built with 2 and
                    // the callback with DashboardCallback 6.
                    activity2.showNeutralDialog(
                        string,
                        ActionFunction(
                            2,
                            activity2,
                            callback
                        )
                    )
                }
            }

            4 -> this.fragment.navController.d(
                OpenCarSettingsDirections(
                    value as Long
                )
            )

            9 -> {
                val activity3 = this.fragment.mainActivity
                if (activity3 != null) {
                    activity3.showSnackbarResource(
                        R.string.forbidden_error,
                        false,
                        false
                    )
                }
            }

            11 -> this.fragment.navController.d(
                OpenCarDetailDirections(
                    value as Long
                )
            )

            18 -> {
                // Navigates by action id to openRelogin with no arguments; the value is ignored.
                this.fragment.navController.d(ActionIdDirections(R.id.openRelogin))
            }

            15 -> {
                // The two checks below are independent. An ApiException triggers updateState 14
                // only when the fragment needs a refresh, and then the same throwable still
                // reaches the forbidden or generic handling.
                val throwable = value as Throwable?
                if (throwable is ApiException) {
                    val viewModel = this.fragment.viewModel
                    if (this.fragment.needsRefresh) {
                        CarViewModel.updateState(
                            viewModel,
                            14
                        )
                    }
                }

                // ForbiddenError gets the forbidden_error snackbar. Every other value, null
                // included, goes to handleError.
                if (throwable is ForbiddenError) {
                    val activity4 = this.fragment.mainActivity
                    if (activity4 != null) {
                        activity4.showSnackbarResource(
                            R.string.forbidden_error,
                            false,
                            false
                        )
                    }
                } else {
                    this.fragment.mainActivity?.handleError(throwable)
                }
            }

            2 -> {
                // A null value is ignored; otherwise the flag is passed on to
                // requestLocationPermission.
                val granted = value as Boolean?
                if (granted != null) {
                    this.fragment.requestLocationPermission(granted)
                }
            }
            13 -> {
                // The value must be a non-null CarDetailView; the second argument to
                // openNavigation is always null here.
                fragment.openNavigation(value as CarDetailView, null)
            }
            8 -> {
                val activity5 = this.fragment.mainActivity
                if (activity5 != null) {
                    // The third argument is true here, while every other snackbar in this file
                    // passes false.
                    activity5.showSnackbarResource(R.string.map_car_without_commands, false, true)
                }
            }
            10 -> {
                // The sort popup opens only when the binding, content, header and sortButton all
                // exist; any missing link skips it.
                val binding = this.fragment.bindingHolder.binding as DashboardBinding?
                if (binding != null) {
                    val content = binding.content
                    if (content != null) {
                        val header = content.header
                        if (header != null) {
                            val anchor = header.sortButton
                            if (anchor != null) {
                                val listBinding = GridListBinding.inflate(LayoutInflater.from(anchor.context))
                                val viewModel = this.fragment.viewModel
                                // Example of the marking: with sort field "date" and a descending
                                // direction, only the option with both date and descending is
                                // checked, not date ascending.
                                val options = viewModel.sortOptions.value
                                // Mark the option matching the current sort field and direction
                                val items = options.map { option ->
                                    PopupMenuItem(
                                        option.label,
                                        viewModel,
                                        option,
                                        option.field == viewModel.sortField.b &&
                                                option.direction == viewModel.sortDirection.b
                                    )
                                }
                                listBinding.setItems(items)
                                // -2 is WRAP_CONTENT for both width and height.
                                val window = PopupWindow(listBinding.e, -2, -2)
                                // Stored before showing so that kind 12 can dismiss this popup; a
                                // newer popup replaces the reference.
                                this.fragment.popupWindow = window
                                // Lets a touch outside the window dismiss it, in addition to kind
                                // 12.
                                window.isOutsideTouchable = true
                                window.elevation = this.fragment.resources.getDimension(R.dimen.menu_popup_elevation)
                                window.showAsDropDown(anchor, 0, 0, 80)
                            }
                        }
                    }
                }
            }
            else -> {
                val mainActivity = this.fragment.mainActivity
                if (mainActivity != null) {
                    val drawerLayout = mainActivity.binding.drawerLayout
                    // Toggle the start (8388611) drawer
                    val drawer = drawerLayout.getChildAt(drawerLayout.childCount - 1)
                    // isDrawerOpen is consulted only when the layout has at least one child. With
                    // no children getChildAt returns null, and the drawer is opened.
                    if (if (drawer != null) drawerLayout.isDrawerOpen(8388611) else false) {
                        drawerLayout.closeDrawers()
                    } else {
                        drawerLayout.openDrawer(8388611)
                    }
                }
            }
        }
    }

    /**
     * General constructor; the kind passed here selects the branch this instance handles.
     */
    constructor(fragment: DashboardFragment, kind: Int) {
        this.fragment = fragment
        this.kind = kind
    }
}
