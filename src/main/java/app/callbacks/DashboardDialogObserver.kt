/*
 * Turns each value from an observed LiveData into one dashboard action, chosen by kind, which is
 * fixed at construction. Most branches cast the value to CarDetailView. When fragment.mainActivity
 * is non-null, they open MainActivity.showConfirmDialog with a CarConfirmCallback whose code
 * differs per branch. Branches 4 and 1 instead build their own AlertDialog around an inflated
 * spinner layout. That spinner's starting position comes from a preference that is cached on
 * appPreferences after the first read. Branch 5 redraws a log entry's route on the map, branches 2
 * and 3 handle Bluetooth enabling and permission, and 15 and the else branch confirm opening a
 * link.
 */
package app.callbacks

import com.prirotor.app.R
import app.util.current as d
import app.util.currentValue as b
import app.util.put as e
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import app.car2.CarDetailView
import app.databinding.SpinnerBarBinding
import app.databinding.SpinnerBinding
import app.logbook.LogBookEntry
import app.main.MainUpdateFunction
import app.util.MapUtils
import com.prirotor.app.app.MainActivity
import com.prirotor.app.screen.dashboard.DashboardFragment
import androidx.databinding.DataBindingUtil
import androidx.appcompat.app.AlertDialog

/**
 * Each instance runs only the onChanged branch that matches its kind, so each kind needs its own
 * instance. The cast applied to the incoming value (CarDetailView, LogBookEntry, String, or none
 * at all) depends on that kind.
 */
class DashboardDialogObserver : Observer<Any?> {
    val fragment: DashboardFragment
    val viewModel: CarViewModel
    /**
     * Selects the branch in onChanged. Every value from 0 to 15 has its own case, and any other
     * value falls into the else branch, which offers the call_admin dialog.
     */
    val kind: Int

    /**
     * This viewModel-first constructor always sets kind 5, the branch that draws the route of a
     * LogBookEntry.
     */
    constructor(viewModel: CarViewModel, fragment: DashboardFragment) {
        this.fragment = fragment
        this.viewModel = viewModel
        this.kind = 5
    }

    /**
     * A null value is allowed. Branches 0, 1, 4, 5, 15 and else check it and then do nothing on
     * null. Branches 6, 7, 8, 10, 11, 12 and 13 pass the detail, possibly null, straight to
     * CarConfirmCallback.
     */
    override fun onChanged(value: Any?) {
        when (this.kind) {
            4 -> {
                // Private-mode prompt for the selected car. Nothing beyond the overlay update
                // happens unless the privateModeDone check passes.
                val selectedCar = value as CarDetailView?
                fragment.updateMapOverlays()
                // put(false) is applied to this holder before the dialog is built, so a repeated
                // emission does not reopen the prompt unless the holder is set again elsewhere.
                val pendingPrivateModeChange = viewModel.privateModeDone
                if (pendingPrivateModeChange.b) {
                    pendingPrivateModeChange.e(false)

                    if (selectedCar != null) {
                        // Code 1 marks the private-mode sync; the transport branch builds the same
                        // class with 0. It is created even when no activity exists, but it is only
                        // used through PrivateModeListener.
                        val callback = DataSyncCallback(1, viewModel, selectedCar)

                        val carPrivate = selectedCar.carPrivate
                        // The car-level flag wins, the driver flag decides when carPrivate is
                        // null, and with both null the car counts as not private. Example:
                        // carPrivate = null, driverPrivate = true gives true, so the dialog offers
                        // switching private mode off.
                        val isPrivateBar = carPrivate
                            ?: selectedCar.driverPrivate
                                    ?: false

                        val activity = fragment.mainActivity
                        if (activity != null) {
                            // Inflated with no parent and attachToRoot false. The view reaches the
                            // screen only through builder.setView, which happens only when
                            // carPrivate is null.
                            val contentView = DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(
                                LayoutInflater.from(activity),
                                R.layout.private_mode_prompt,
                                null,
                                false
                            ) as SpinnerBarBinding

                            // Three shared options come first, then a fourth whose text depends on
                            // the direction. Spinner positions 0 to 3 map to these four entries in
                            // this order.
                            val options = mutableListOf<CharSequence>()
                            options.add(fragment.viewModel.stringResolver.getText2(
                                R.string.until_option_1
                            ))
                            options.add(fragment.viewModel.stringResolver.getText2(
                                R.string.until_option_2
                            ))
                            options.add(fragment.viewModel.stringResolver.getText2(
                                R.string.until_option_3
                            ))

                            // When switching off, the fourth entry uses until_option_4_private;
                            // when switching on, it uses until_option_4.
                            if (isPrivateBar) {
                                options.add(fragment.viewModel.stringResolver.getText2(
                                    R.string.until_option_4_private)
                                )
                            } else {
                                options.add(fragment.viewModel.stringResolver.getText2(
                                    R.string.until_option_4)
                                )
                            }

                            val adapter = ArrayAdapter(
                                activity,
                                R.layout.simple_dropdown_item,
                                options
                            )

                            contentView.spinner.adapter = adapter

                            // Last selection is cached after the first read from the preferences
                            val selectedIndex = if (isPrivateBar) {
                                // Switching off and switching on remember separate choices under
                                // different preference keys, each defaulting to 0. The cached
                                // field is filled only while it is null, so later prompts skip
                                // SharedPreferences.
                                val preferences = fragment.viewModel.appPreferences
                                if (preferences.cachedPrivateModeOff == null) {
                                    preferences.cachedPrivateModeOff =
                                        preferences.sharedPreferences().getInt("PrivateModeSelectionTurnOff", 0)
                                }
                                preferences.cachedPrivateModeOff ?: 0
                            } else {
                                val preferences = fragment.viewModel.appPreferences
                                if (preferences.cachedPrivateModeOn == null) {
                                    preferences.cachedPrivateModeOn =
                                        preferences.sharedPreferences().getInt("PrivateModeSelectionTurnOn", 0)
                                }
                                preferences.cachedPrivateModeOn ?: 0
                            }

                            // The remembered position is set before SpinnerItemSelectedListener is
                            // attached on the next line.
                            contentView.spinner.setSelection(selectedIndex)

                            // The second argument 0 tells this spinner apart from the transport
                            // spinner, which passes 1.
                            contentView.spinner.onItemSelectedListener =
                                SpinnerItemSelectedListener(
                                    fragment,
                                    0
                                )

                            // One listener serves both the positive and the negative button. It
                            // receives the direction, the binding holding the spinner, the sync
                            // callback and the raw carPrivate value, null included.
                            val listener =
                                PrivateModeListener(
                                    isPrivateBar,
                                    fragment,
                                    contentView,
                                    callback,
                                    carPrivate
                                )

                            // The same DashboardClickListener, built with 4, handles taps on both
                            // titleView and closeButton of the inflated layout.
                            val clickListener =
                                DashboardClickListener(
                                    fragment,
                                    4
                                )

                            contentView.titleView.setOnClickListener(clickListener)
                            contentView.closeButton.setOnClickListener(clickListener)

                            // The dialog uses the AppTheme_AlertDialog style rather than the
                            // activity's default dialog theme.
                            val builder = AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)

                            // The title or message text follows the direction: switch_off_private
                            // when isPrivateBar is true, otherwise switch_on_private.
                            val name = fragment.viewModel.stringResolver.getText2(
                                if (isPrivateBar) R.string.switch_off_private else R.string.switch_on_private
                            )

                            // With carPrivate null, the state came from driverPrivate or the
                            // default, and the dialog shows a title plus the spinner layout. With
                            // any car-level value, it shows only a message and no option choice.
                            // Example: carPrivate = false gives a switch_on_private message and no
                            // spinner.
                            if (carPrivate == null) {
                                builder.setTitle(name)
                                builder.setView(contentView.e)
                            } else {
                                builder.setMessage(name)
                            }

                            // The positive button label matches the direction of the title,
                            // switch_off or switch_on.
                            val text3 = fragment.viewModel.stringResolver.getText2(
                                    if (isPrivateBar) R.string.switch_off
                                    else R.string.switch_on
                                )

                            builder.setPositiveButton(text3, listener)
                            builder.setNegativeButton(
                                fragment.viewModel.stringResolver.getText2(
                                    R.string.button_cancel
                                ), listener
                            )

                            // The dialog is created and shown at once and no reference to it is
                            // kept; closing it is left to the listeners.
                            val dialog = builder.create()
                            dialog.show()
                        }
                    }
                }
            }

            5 -> {
                // Log-entry branch; the value may be null.
                val logEntry = value as LogBookEntry?
                this.viewModel.resetFlags()
                fragment.updateMapOverlays()

                if (logEntry != null) {
                    val lastEntry = viewModel.lastLogEntry
                    // The route is redrawn only when logEntry differs, by !=, from what
                    // lastLogEntry holds. Afterwards the entry is stored back with put, so an
                    // equal entry emitted next is skipped.
                    if (lastEntry.b != logEntry) {
                        val points = logEntry.points
                        // The map is refreshed with false before the new route is handed to
                        // showRoute.
                        fragment.refreshMap(false)
                        val mapHolder = fragment.viewModel.mapHolder.b
                        // takeIf turns an empty point list into null, so showRoute receives either
                        // null or a non-empty list. The map holder value passed first may also be
                        // null.
                        MapUtils.showRoute(
                            mapHolder,
                            points?.takeIf { it.isNotEmpty() },
                            DashboardResultHandler(
                                fragment,
                                0
                            )
                        )

                        lastEntry.e(logEntry)
                    }
                }
            }
            0 -> {
                // SOS confirmation: it needs both a non-null detail and an activity, and its
                // callback code is 2.
                val detail = value as CarDetailView?
                if (detail != null) {
                    val activity = fragment.mainActivity
                    if (activity != null) {
                        val callback = CarConfirmCallback(viewModel, detail, 2)
                        // The last argument follows a pattern throughout both files' dialogs:
                        // calls with a header string (second text argument) pass 16, and calls
                        // without one pass 18.
                        MainActivity.showConfirmDialog(
                            activity,
                            viewModel.stringResolver.getText2(R.string.sos_message),
                            null,
                            viewModel.stringResolver.getText2(R.string.send_sos),
                            viewModel.stringResolver.getText2(R.string.button_cancel),
                            callback,
                            18
                        )
                    }
                }
            }

            1 -> {
                val detail = value as CarDetailView?
                if (detail != null) {
                    // Code 0 marks the transport sync, while the private-mode branch uses 1.
                    val callback = DataSyncCallback(0, viewModel, detail)
                    val activity = fragment.mainActivity
                    if (activity != null) {
                        val contentView: SpinnerBinding = DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(
                            LayoutInflater.from(activity),
                            R.layout.transport_mode_prompt,
                            null,
                            false
                        ) as SpinnerBinding
                        // Only two options here, so the remembered TransportModeSelection value
                        // maps to spinner positions 0 and 1.
                        val options = mutableListOf<CharSequence>()
                        options.add(fragment.viewModel.stringResolver.getText2(R.string.until_option_1))
                        options.add(fragment.viewModel.stringResolver.getText2(R.string.until_option_2))
                        val adapter = ArrayAdapter(activity, R.layout.simple_dropdown_item, options)
                        contentView.spinner.adapter = adapter
                        val preferences = fragment.viewModel.appPreferences
                        // Filled from SharedPreferences only while the cached field is null, with
                        // a default of 0, the first option.
                        if (preferences.cachedTransportMode == null) {
                            preferences.cachedTransportMode =
                                preferences.sharedPreferences().getInt("TransportModeSelection", 0)
                        }
                        val selectedMode = preferences.cachedTransportMode ?: 0
                        contentView.spinner.setSelection(selectedMode)
                        // Variant 1 of SpinnerItemSelectedListener, set after the remembered
                        // selection has been applied.
                        contentView.spinner.onItemSelectedListener = SpinnerItemSelectedListener(fragment, 1)
                        // Read once and then used for the listener, the title text, the layout
                        // choice and the button text, so all four agree even if the detail changes
                        // later.
                        val wasTransporting = detail.transporting
                        val listener = TransportModeListener(fragment, contentView, callback, wasTransporting)
                        val builder = AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                        val title = fragment.viewModel.stringResolver.getText2(if (wasTransporting) R.string.switch_off_transport else R.string.switch_on_transport)
                        // This is the reverse of the private-mode check. Switching transport off
                        // shows only a message, while switching it on shows a title with the
                        // option spinner.
                        if (wasTransporting) {
                            builder.setMessage(title)
                        } else {
                            builder.setTitle(title)
                            builder.setView(contentView.e)
                        }
                        val action = fragment.viewModel.stringResolver.getText2(if (wasTransporting) R.string.switch_off else R.string.switch_on)
                        // As in the private-mode prompt, one TransportModeListener handles both
                        // the positive and the cancel button.
                        builder.setPositiveButton(action, listener)
                        builder.setNegativeButton(fragment.viewModel.stringResolver.getText2(R.string.button_cancel), listener)
                        val dialog = builder.create()
                        dialog.show()
                    }
                }
            }

            7 -> {
                // Engine-start confirmation, callback code 7. Unlike branch 0, the detail goes to
                // CarConfirmCallback without a null check.
                val detail2 = value as CarDetailView?
                val activity2 = fragment.mainActivity
                if (activity2 != null) {
                    val callback2 = CarConfirmCallback(viewModel, detail2, 7)
                    MainActivity.showConfirmDialog(
                        activity2,
                        viewModel.stringResolver.getText2(R.string.start_engine_confirm_message),
                        null,
                        viewModel.stringResolver.getText2(R.string.start_engine_confirm),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        callback2,
                        18
                    )
                }
            }

            8 -> {
                // Heating-start confirmation, callback code 0.
                val detail3 = value as CarDetailView?
                val activity3 = fragment.mainActivity
                if (activity3 != null) {
                    val callback3 = CarConfirmCallback(viewModel, detail3, 0)
                    MainActivity.showConfirmDialog(
                        activity3,
                        viewModel.stringResolver.getText2(R.string.start_heating_confirm_message),
                        null,
                        viewModel.stringResolver.getText2(R.string.start_heating_confirm),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        callback3,
                        18
                    )
                }
            }
            9 -> {
                // Trunk-opening confirmation with a header, callback code 5.
                val detail = value as CarDetailView?
                val activity4 = fragment.mainActivity
                if (activity4 != null) {
                    // The message depends on canCloseTrunk: a closable trunk gets
                    // open_trunk_text_closable, and any other trunk gets open_trunk_text.
                    val messageResId = if (detail!!.canCloseTrunk) {
                        R.string.open_trunk_text_closable
                    } else {
                        R.string.open_trunk_text
                    }

                    MainActivity.showConfirmDialog(
                        activity4,
                        viewModel.stringResolver.getText2(messageResId),
                        viewModel.stringResolver.getText2(R.string.open_trunk_header),
                        viewModel.stringResolver.getText2(R.string.open_trunk),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        CarConfirmCallback(viewModel, detail, 5),
                        16
                    )
                }
            }

            10 -> {
                // Engine-stop confirmation with a header, callback code 6.
                val detail4 = value as CarDetailView?
                val activity5 = fragment.mainActivity
                if (activity5 != null) {
                    val callback5 = CarConfirmCallback(viewModel, detail4, 6)
                    MainActivity.showConfirmDialog(
                        activity5,
                        viewModel.stringResolver.getText2(R.string.stop_engine_text),
                        viewModel.stringResolver.getText2(R.string.stop_engine_header),
                        viewModel.stringResolver.getText2(R.string.stop_engine_confirm),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        callback5,
                        16
                    )
                }
            }
            11 -> {
                // Heating-stop confirmation, callback code 4.
                val detail5 = value as CarDetailView?
                val activity6 = fragment.mainActivity
                if (activity6 != null) {
                    val callback6 = CarConfirmCallback(viewModel, detail5, 4)
                    MainActivity.showConfirmDialog(
                        activity6,
                        viewModel.stringResolver.getText2(R.string.stop_heating_confirm_message),
                        null,
                        viewModel.stringResolver.getText2(R.string.stop_heating_confirm),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        callback6,
                        18
                    )
                }
            }
            12 -> {
                // Trunk-unlock confirmation with a header, callback code 1.
                val detail6 = value as CarDetailView?
                val activity7 = fragment.mainActivity
                if (activity7 != null) {
                    val callback7 = CarConfirmCallback(viewModel, detail6, 1)
                    MainActivity.showConfirmDialog(
                        activity7,
                        viewModel.stringResolver.getText2(R.string.unlock_trunk_text),
                        viewModel.stringResolver.getText2(R.string.unlock_trunk_header),
                        viewModel.stringResolver.getText2(R.string.unlock_trunk_confirm),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        callback7,
                        16
                    )
                }
            }
            13 -> {
                // Window-opening confirmation, callback code 8.
                val detail7 = value as CarDetailView?
                val activity8 = fragment.mainActivity
                if (activity8 != null) {
                    val callback8 = CarConfirmCallback(viewModel, detail7, 8)
                    MainActivity.showConfirmDialog(
                        activity8,
                        viewModel.stringResolver.getText2(R.string.open_windows_confirm_message),
                        null,
                        viewModel.stringResolver.getText2(R.string.open_windows_confirm),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        callback8,
                        18
                    )
                }
            }
            6 -> {
                // Start-permission confirmation, callback code 3.
                val detail8 = value as CarDetailView?
                val activity13 = fragment.mainActivity
                if (activity13 != null) {
                    val callback13 = CarConfirmCallback(viewModel, detail8, 3)
                    MainActivity.showConfirmDialog(
                        activity13,
                        viewModel.stringResolver.getText2(R.string.allow_start_message),
                        null,
                        viewModel.stringResolver.getText2(R.string.allow_start),
                        viewModel.stringResolver.getText2(R.string.button_cancel),
                        callback13,
                        18
                    )
                }
            }
            14 -> {
                // The value is ignored; the destination argument is whatever selectedMenuItem
                // currently holds.
                val navController = fragment.navController
                val menuItem = viewModel.selectedMenuItem.b
                navController.d(OpenCarsDirections(menuItem))
            }
            3 -> {
                // Bluetooth permission explanation. The value is ignored.
                val activity9 = fragment.mainActivity
                if (activity9 != null) {
                    val callback9 = StateUpdateCallback(viewModel, 1)
                    // StateUpdateCallback with 1 is registered as browserResultCallback before the
                    // dialog opens, so it is already in place if the confirm action leaves the
                    // app.
                    activity9.browserResultCallback = callback9
                    // From Android 12 (API S) onward the text refers to the nearby-devices
                    // permission; older versions get the Bluetooth permission text.
                    val name = activity9.getString(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) R.string.link_nearby_permission
                        else R.string.link_bluetooth_permission
                    )
                    // Confirming runs MainUpdateFunction with 2; cancelling only closes the
                    // dialog.
                    MainActivity.showConfirmDialog(
                        activity9,
                        name,
                        null,
                        activity9.getString(R.string.open_settings),
                        activity9.getString(R.string.button_cancel),
                        MainUpdateFunction(
                            activity9,
                            2
                        ),
                        18
                    )
                }
            }

            2 -> {
                // Request to enable Bluetooth. The value is ignored.
                val activity10 = fragment.mainActivity
                if (activity10 != null) {
                    val callback10 = StateUpdateCallback(viewModel, 0)
                    // Without the permissions no system prompt is shown, and the callback is
                    // invoked at once with false.
                    if (activity10.hasBluetoothPermissions()) {
                        // The callback must be set before startActivityForResult, so the result
                        // has a receiver. The request code 10004 is passed with the
                        // ACTION_REQUEST_ENABLE intent.
                        activity10.activityResultCallback = callback10
                        val action = BluetoothAdapter.ACTION_REQUEST_ENABLE
                        activity10.startActivityForResult(Intent(action), 10004)
                    } else {
                        callback10.invoke(false)
                    }
                }
            }
            15 -> {
                // Confirmation before opening a link. A null link does nothing, and
                // DashboardLinkHandler mode 1 receives the link.
                val link = value as String?
                if (link != null) {
                    val activity11 = fragment.mainActivity
                    if (activity11 != null) {
                        val callback11 = DashboardLinkHandler(
                            fragment,
                            link,
                            1
                        )
                        MainActivity.showConfirmDialog(
                            activity11,
                            viewModel.stringResolver.getText2(R.string.open_browser_message),
                            null,
                            viewModel.stringResolver.getText2(R.string.open_browser),
                            viewModel.stringResolver.getText2(R.string.button_cancel),
                            callback11,
                            18
                        )
                    }
                }
            }
            else -> {
                // Any kind without its own case asks for confirmation with the call_admin texts,
                // then hands the link to DashboardLinkHandler in mode 0.
                val offersLink = value as String?
                if (offersLink != null) {
                    val activity12 = fragment.mainActivity
                    if (activity12 != null) {
                        val callback12 = DashboardLinkHandler(fragment, offersLink, 0)
                        MainActivity.showConfirmDialog(
                            activity12,
                            viewModel.stringResolver.getText2(R.string.call_admin_message),
                            null,
                            viewModel.stringResolver.getText2(R.string.call_admin),
                            viewModel.stringResolver.getText2(R.string.button_cancel),
                            callback12,
                            18
                        )
                    }
                }
            }
        }
    }

    /**
     * General constructor; the kind given here decides the single branch this instance will run.
     */
    constructor(fragment: DashboardFragment, viewModel: CarViewModel, kind: Int) {
        this.fragment = fragment
        this.viewModel = viewModel
        this.kind = kind
    }
}
