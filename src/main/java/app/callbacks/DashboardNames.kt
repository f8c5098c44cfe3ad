package app.callbacks

import app.auth.AppPreferences
import app.ble.BleStateStore
import app.car2.CarDetailView
import app.util.joinWithComma
import app.car2.CarStateFactory
import app.car3.CarBoxInfoModel
import app.car3.CarLocationModel
import app.car3.CarPropertyModel
import capabilities.CarCapabilities
import com.prirotor.app.app.MainActivity
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.car.PrivateSettingModel
import com.prirotor.app.screen.dashboard.DashboardFragment

/*
 * The names the dashboard's callbacks use for the classes they work with (the app's preferences,
 * the car state store and factory, the main activity), where those classes call them otherwise.
 */

/** The dashboard's activity, while the fragment is attached to the main activity. */
val DashboardFragment.mainActivity: MainActivity?
    get() = getMainActivity()

/**
 * The confirm dialog in the shape the dialog observers call it: title may be null, [mask] says
 * which arguments were left at their defaults (the dialog stays cancellable).
 */
fun MainActivity.Companion.showConfirmDialog(
    activity: MainActivity,
    message: CharSequence,
    title: CharSequence?,
    confirmText: CharSequence?,
    negativeText: CharSequence?,
    onConfirm: Function1<Boolean, Any?>,
    mask: Int,
) = activity.showConfirmDialog(message, title, confirmText, negativeText, true) { onConfirm(it) }

/** The active car's values the dashboard stores for the Bluetooth connection. */
fun AppPreferences.getActiveCarId(): Long? = activeCarId

fun AppPreferences.setActiveCarId(value: Long?) {
    activeCarId = value
}

fun AppPreferences.getActiveCarBoxInfo(): CarBoxInfoModel? = activeCarBoxInfo

fun AppPreferences.getActiveCarCapabilities(): CarCapabilities? = activeCarCapabilities

fun AppPreferences.getActiveCarRequestsTakeover(): Boolean? = activeCarRequestsTakeover

fun AppPreferences.setActiveCarKeylessAllowed(value: Boolean?) {
    activeCarKeylessAllowed = value
}

fun AppPreferences.isBackgroundEnabled(): Boolean = isBackgroundEnabled

fun AppPreferences.getDarkMode(): app.auth.DarkMode = darkMode ?: app.auth.DarkMode.LIGHT

fun AppPreferences.setName(value: String?) {
    activeCarName = value
}

fun AppPreferences.setBoxInfo(value: CarBoxInfoModel?) {
    activeCarBoxInfo = value
}

fun AppPreferences.setAttentionRequired(value: Boolean?) {
    activeCarNeedsInspection = value
}

fun AppPreferences.setTakeOverRequested(value: Boolean?) {
    activeCarRequestsTakeover = value
}

fun AppPreferences.setCapabilities(value: CarCapabilities?) {
    activeCarCapabilities = value
}

/** The last choices of the private and transport mode dialogs (stored by their listeners). */
var AppPreferences.cachedPrivateModeOff: Int?
    get() = privateModeSelectionTurnOff
    set(value) {
        privateModeSelectionTurnOff = value
    }

var AppPreferences.cachedPrivateModeOn: Int?
    get() = privateModeSelectionTurnOn
    set(value) {
        privateModeSelectionTurnOn = value
    }

var AppPreferences.cachedTransportMode: Int?
    get() = transportModeSelection
    set(value) {
        transportModeSelection = value
    }

fun AppPreferences.sharedPreferences() = preferences

/** Stores a properties response of a car (see BleStateStore.updateFromResponse). */
fun BleStateStore.update(
    carId: Long,
    parameters: List<CarPropertyModel?>?,
    location: CarLocationModel?,
    hidden: Long?,
    isPrivate: Boolean?,
    dataTime: Long?,
) = updateFromResponse(carId, parameters, location, hidden, isPrivate, dataTime)

/** Builds the dashboard's view of the active car (the car out of [cars] with the properties' id). */
fun CarStateFactory.createState(
    cars: List<CarModel>,
    carProperties: CarPropertiesModel?,
    capabilities: CarCapabilities?,
    carDetail: CarDetailModel?,
    privateSettings: PrivateSettingModel?,
    isPrivateCar: Boolean,
    isPrivateSettingSelected: Boolean,
    isLongPeriod: Boolean,
    viewModel: DashboardViewModel?,
): CarDetailView = buildCarStateById(
    cars, carProperties, capabilities, carDetail, privateSettings, isPrivateCar, isPrivateSettingSelected,
    isLongPeriod, viewModel
)

fun CarStateFactory.updateUnsecuredStatus(
    unsecuredTimeField: androidx.databinding.ObservableField<String>?,
    unsecuredFlag: androidx.databinding.ObservableBoolean?,
    model: CarPropertiesModel?,
) = CarStateFactory.updateUnsecured(unsecuredTimeField, unsecuredFlag, model)

/** Sets an observable field's value (notifying its observers when it changed). */
fun <T> androidx.databinding.ObservableField<T>.update(value: T?) = set(value)

/** The texts joined with commas (see app.util.joinWithComma). */
fun joinWithComma(items: Collection<*>?): String? = items.joinWithComma()

/** The parsed body of a REST answer. */
fun <T> http.ApiResponse<T>.body(): T? = body

/** The server's message of an action answer. */
fun app.network.ActionResponse.message(): String? = message

/** The car's name on one line (CarModel.getSingleLineName). */
val CarModel.singleLineName: String?
    get() = getSingleLineName()

/** The Bluetooth manager of the car's box, under the names the dashboard reads it by. */
val app.ble.BleConnectionController.bleClient: ble.uart.UartBleManager
    get() = bleManager

val app.ble.BleConnectionController.client: ble.uart.UartBleManager
    get() = bleManager

/** The value of a data-binding flag (the main activity's loading flag). */
var androidx.databinding.ObservableBoolean.value: Boolean
    get() = get()
    set(value) = set(value)

/*
 * The dashboard screen's views under the names the screen and its callbacks use: the bottom
 * sheet (bottom_sheet), its car panel (car_info_bottom_sheet) and log book (log_book_bottom_sheet).
 */

/** The screen's binding while its view exists. */
val androidx.databinding.ViewDataBinding.current: androidx.databinding.ViewDataBinding
    get() = this

val app.databinding.MainScreenBinding2.sheet: app.databinding.MainScreenBinding?
    get() = bottomSheet

val app.databinding.MainScreenBinding2.content: app.databinding.MainScreenBinding?
    get() = bottomSheet

val app.databinding.MainScreenBinding2.mapContainer: android.widget.FrameLayout?
    get() = root.findViewById(com.prirotor.app.R.id.dashboard_map_container)

/** The views kept clear of the bottom sheet: the location button, the message panel, the loading frame. */
val app.databinding.MainScreenBinding2.primaryOverlay: android.view.View?
    get() = fab

val app.databinding.MainScreenBinding2.secondaryOverlay: android.view.View?
    get() = contentLayout

val app.databinding.MainScreenBinding2.tertiaryOverlay: android.view.View?
    get() = loadingContainer

val app.databinding.MainScreenBinding2.navigationButton: android.view.View?
    get() = fab

val app.databinding.MainScreenBinding.carPanel: app.databinding.DetailSheetBinding?
    get() = toolbarView

val app.databinding.MainScreenBinding.searchBar: app.databinding.BottomSheetBinding?
    get() = fabView

val app.databinding.MainScreenBinding.header: app.databinding.BottomSheetBinding?
    get() = fabView

val app.databinding.DetailSheetBinding.expandButton: android.view.View?
    get() = moreButton

val app.databinding.DetailSheetBinding.lockButton: android.view.View?
    get() = shareIcon

val app.databinding.DetailSheetBinding.menuButton: android.view.View?
    get() = arrowIcon

val app.databinding.BottomSheetBinding.searchButton: android.view.View?
    get() = icon

val app.databinding.BottomSheetBinding.sortButton: android.view.View?
    get() = closeButton

/** The screen's strings (the main activity's). */
fun MainActivity.getStrings(): app.auth.StringResolver = stringProvider

/** A string with its arguments filled in. */
fun app.auth.StringResolver.format(resId: Int, vararg args: Any?): String = getFormattedString(resId, *args)

/** Explains a permission before it is asked for; [onAnswer] gets whether the user agreed. */
fun MainActivity.showPermissionRationale(message: CharSequence, onAnswer: (Boolean) -> Unit) =
    showConfirmDialog(message, null, null, null, true, onAnswer)

/** A dimension in pixels. */
fun app.auth.UiResourceProvider.getDimenPx(resId: Int): Int = dimen(resId)

/** The selected log book entry as the map draws it (LogBookView). */
val app.logbook.LogBookEntry.start: app.maps.AnchorCoordinates?
    get() = startRef

val app.logbook.LogBookEntry.end: app.maps.AnchorCoordinates?
    get() = endRef

val app.logbook.LogBookEntry.selectionKey: String
    get() = itemId

val app.logbook.LogBookEntry.points: List<app.maps.AnchorCoordinates>?
    get() = routePoints

/** A menu link's text. */
fun com.prirotor.app.entity.menu.MenuLinkModel.getLabel(): String? = name

/** The screen's navigation. */
val DashboardFragment.navController: androidx.navigation.NavController
    get() = navController()

/** The screen itself holds its binding (the base's binding). */
val DashboardFragment.bindingHolder: DashboardFragment
    get() = this

/** A binding's root view. */
val androidx.databinding.ViewDataBinding.e: android.view.View
    get() = root

/** A LiveData's value without taking it. */
fun <T> androidx.lifecycle.LiveData<T>.peek(): T? = value

/** A notice with one button, which runs [action]. */
fun MainActivity.showNeutralDialog(description: CharSequence, action: () -> Any?) =
    showNeutralDialog(description) { action(); Unit }

/** The user allowed notifications: the car's connection notification is shown again. */
fun MainActivity.onNotificationsAllowed() =
    compat.CompatUtils.updateNotificationService(
        this, org.koin.java.KoinJavaComponent.get(carbridge.AppBridge::class.java), true
    )

/** Opens a link in a custom tab of the activity. */
fun MainActivity.Companion.openCustomTab(activity: MainActivity, url: String) = activity.openCustomTab(url)

/** Stores the push registration id. */
fun AppPreferences.setPushId(id: String?) {
    pushId = id
}

/** Gets the answer of the settings screen the activity opened (Bluetooth, location services). */
var MainActivity.browserResultCallback: ((Boolean) -> Unit)?
    get() = secondaryResultCallback
    set(value) {
        secondaryResultCallback = value
    }

/** Expands the sheet holding [view] on an upward fling. */
fun com.prirotor.app.util.view.BottomSheetRecyclerView.Companion.expandOnFlingUp(
    view: com.prirotor.app.util.view.BottomSheetRecyclerView, downY: Float, upY: Float,
) = view.expandOnFlingUp(downY, upY)
