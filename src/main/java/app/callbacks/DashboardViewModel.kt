package app.callbacks

import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.auth.AppPreferences
import app.auth.CommandSender
import app.auth.ConnectivityMonitor
import app.auth.ContextHolder
import app.auth.InsetProvider
import app.auth.StringResolver
import app.auth.UiResourceProvider
import app.base.BaseViewModel
import app.ble.BleConnectionController
import app.ble.BleStateStore
import app.ble.ViewLifecycleListener
import app.calendar.MonthItem
import app.capabilities.CarCapabilities
import app.car.sortPhotoList
import app.car2.CarDeleteAction
import app.car2.CarDetailView
import app.car2.CarStateFactory
import app.cars.SwitchedLambda
import app.commands.CarCommand
import app.common.LazyValueFactory
import app.content.ColorResolver
import app.coroutines.AppDispatchers
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import app.events.CarSelectionListener
import app.logbook.LocalizedContext
import app.logging.AppLogger
import app.maps.AnchorCoordinates
import app.maps.MapConfig
import app.maps.MapHolder
import app.media.AccountRepository
import app.media.CarCommandTask
import app.media.MonthTripsTask
import app.observable.IntValueHolder
import app.observable.ObservableBoolean
import app.observable.ObservableField
import app.options.CarPropertyType
import app.options.FeatureState
import app.popup.PopupMenuItem
import app.selection.ItemSelectListener
import app.util.joinWithComma
import app.util.observe
import ble.uart.ConnectionState
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.huawei.hms.maps.HuaweiMap
import com.prirotor.app.R
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.car.PrivateSettingModel
import com.prirotor.app.entity.logBook.TripsWrapperModel
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import compat.CompatUtils
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import app.ble.*
import app.util.emit as k
import com.prirotor.app.entity.logBook.RefuelingModel

/**
 * Implements both map libraries' ready callbacks, so either map can start loading, plus
 * ViewLifecycleListener for the start, resume, pause and car-refresh hooks and ItemSelectListener
 * for the month picker. uiState is only read by the field initialisers below and is not kept.
 */
class DashboardViewModel(
    val repository: AccountRepository,
    val commandProvider: CommandSender,
    val networkProvider: ConnectivityMonitor,
    val carMapper: CarStateFactory,
    val bluetoothProvider: BleConnectionController,
    val tripMapper: LocalizedContext,
    val resourcesProvider: UiResourceProvider,
    val settingsProvider: AppPreferences,
    val realtimeDataProvider: BleStateStore,
    val addressProvider: ContextHolder,
    val hmsUtils: MapConfig,
    val localization: StringResolver,
    val insetProvider: InsetProvider,
    val args: DashboardFragmentArgs,
    uiState: CarDataSnapshot
) : BaseViewModel(), OnMapReadyCallback, com.huawei.hms.maps.OnMapReadyCallback, ViewLifecycleListener, ItemSelectListener {

    var savedPosition: Int = 0
    /**
     * pollTimer is the countdown also exposed as countDownTimer, and onPause cancels it and sets
     * it to null. retryTimer is the poll timer that restartPolling replaces; onPause cancels it
     * but keeps the reference.
     */
    var pollTimer: CountDownTimer? = null
    var retryTimer: CountDownTimer? = null
    val mapHelperLazy = lazy(SwitchedLambda(this, 2))
    val defaultLocationLazy = lazy(LazyValueFactory(1))
    /**
     * Set to true before each cars, status, capabilities or details request started here; this
     * class only ever sets it to true.
     */
    val carsLoading = ObservableBoolean(false)
    val _mapState = ObservableField<MapHolder?>(null)
    val tripsLoading = ObservableBoolean(false)
    /**
     * True while a status load or reconnect runs without a live Bluetooth link; loadCarDetails and
     * onCarSelectedRefresh set it, and setRefreshing writes it directly.
     */
    val connectingFlag = ObservableBoolean(false)
    val fastPollingFlag = ObservableBoolean(false)
    val carDetailsLoading = ObservableBoolean(false)
    /**
     * Guards loadCarDetails: while it is true, no second status request starts. This class only
     * sets it to true.
     */
    val statusUpdating = ObservableBoolean(false)
    /**
     * detailsLoading guards the details request in loadData, monthTripsLoading guards
     * loadTripsForMonth, and carIdsLoading is raised by loadDetailsForFirstCar.
     */
    val detailsLoading = ObservableBoolean(false)
    val monthTripsLoading = ObservableBoolean(false)
    val carIdsLoading = ObservableBoolean(false)
    /**
     * One-shot events that the screen observes; the alias block further down reaches most of them
     * again under other names.
     */
    val carListEvent = CarSelectionListener()
    val carSelectEvent = CarSelectionListener()
    val carRefreshEvent = CarSelectionListener()
    val carEvent = CarSelectionListener()
    val carShareEvent = CarSelectionListener()
    val carLockEvent = CarSelectionListener()
    val carUnlockEvent = CarSelectionListener()
    val carHornEvent = CarSelectionListener()
    val carFlashEvent = CarSelectionListener()
    val carTrunkEvent = CarSelectionListener()
    val carEngineEvent = CarSelectionListener()
    val carClimateEvent = CarSelectionListener()
    val carChargeEvent = CarSelectionListener()
    val carWindowEvent = CarSelectionListener()
    val carDoorEvent = CarSelectionListener()
    val carAlarmEvent = CarSelectionListener()
    val carLightEvent = CarSelectionListener()
    val carNavigateEvent = CarSelectionListener()
    val carSettingsEvent = CarSelectionListener()
    val carHistoryEvent = CarSelectionListener()
    val carTripEvent = CarSelectionListener()
    val carMapEvent = CarSelectionListener()
    val carInfoEvent = CarSelectionListener()
    val carMenuEvent = CarSelectionListener()
    val carAlertEvent = CarSelectionListener()
    val carSubscriptionEvent = CarSelectionListener()
    val carPermissionEvent = CarSelectionListener()
    val carStatusEvent = CarSelectionListener()
    val carServiceEvent = CarSelectionListener()
    val carDataEvent = CarSelectionListener()
    val carSyncEvent = CarSelectionListener()
    val permissionDialogEvent = CarSelectionListener()
    val bluetoothPermissionEvent = CarSelectionListener()
    val bluetoothConnectEvent = CarSelectionListener()
    val bluetoothScanEvent = CarSelectionListener()
    val loadingEvent = CarSelectionListener()
    // The dashboard's errors (DashboardObserver kind 15). A tab switch clears them with null, which
    // drops an error not shown yet and shows nothing.
    val errorEvent = object : CarSelectionListener() {
        override fun setValue(value: Any?) = if (value == null) pending.set(false) else super.setValue(value)
    }
    val _navigationEvent = MutableLiveData<String>()
    val _tabEvent = MutableLiveData<Int>()
    val mapEvent = CarSelectionListener()
    val addressEvent = CarSelectionListener()

    val selectedTabState = MutableLiveData<Int>(-1)
    val _selectedCarState = MutableLiveData<CarDetailView>()
    val _menuOpenState = MutableLiveData<Boolean>(false)

    /**
     * Each field seeded from uiState is written back by saveState. A new field here has to be
     * added to saveState and to CarDataSnapshot at the matching position, or it starts over after
     * restore.
     */
    val locationState = ObservableField<Location?>(uiState.location)

    val _darkModeState = ObservableBoolean(uiState.enabled)
    val carsState = ObservableField<List<CarModel>?>(uiState.cars)
    val carPropertiesState = ObservableField<CarPropertiesModel?>(uiState.carProperties)
    val carCapabilitiesState = ObservableField<CarCapabilities?>(uiState.extraData)
    val carDetailState = ObservableField<CarDetailModel?>(uiState.carDetail)
    val privateSettingState = ObservableField<PrivateSettingModel?>(uiState.privateSetting)
    val _tripsState = ObservableField<TripsWrapperModel?>(uiState.tripsWrapper)
    val subscriptionsState = ObservableField<List<RefuelingModel>?>(uiState.refuelings)
    val selectedTripIndex = ObservableField<Int?>(null)
    val addressState = ObservableField<String?>(uiState.label)
    val showCarDialogState = ObservableBoolean(uiState.visible)
    val showMenuState = ObservableBoolean(uiState.loading)
    val showSecurityState = ObservableBoolean(uiState.saved)
    val showLockState = ObservableBoolean(uiState.refreshNeeded)
    val showPermissionState = ObservableBoolean(uiState.archived)
    val loadingState = ObservableBoolean(uiState.synced)

    /**
     * Holds the selected tab's menu id (compared with R.id.menu_trips and the others in
     * onTabSelected), not a list position; it is restored from the snapshot's iconRes slot.
     */
    val tabIndexState = IntValueHolder(uiState.iconRes)
    val _showRefreshState = ObservableBoolean(uiState.selected)
    val _connectedState = ObservableBoolean(uiState.favorite)
    val statusTextState = ObservableField<String?>(uiState.title)
    val _showTripsState = ObservableBoolean(uiState.active)
    /**
     * monthState is zero-based like Calendar.MONTH, because getMonthStart writes it into
     * Calendar.MONTH unchanged.
     */
    val yearState = IntValueHolder(uiState.page)
    val monthState = IntValueHolder(uiState.count)
    val lastSyncState = ObservableField<Int?>(uiState.selectedId)
    val _liveDataState = ObservableBoolean(uiState.primary)

    /**
     * Fields from here on are not part of the snapshot and take these starting values each time
     * the view model is created.
     */
    val _connectionRetryState = ObservableBoolean(false)
    val _refreshPromptState = ObservableBoolean(false)
    val pollingErrorState = ObservableBoolean(false)
    val pollingSuccessState = ObservableBoolean(true)
    val livePollState = ObservableBoolean(true)
    val selectedItemState = ObservableField<Any?>(null)
    val syncingState = ObservableBoolean(false)
    val menuAnimateState = ObservableBoolean(false)
    val positionAnimateState = ObservableBoolean(false)
    val syncInterval = ObservableField<Boolean?>(null)
    /**
     * onResume adds positionCallback to the network monitor and connectivityCallback to the
     * Bluetooth status listeners, and onPause removes both.
     */
    val positionCallback = StateUpdateCallback(this, 15)
    val syncFlag = ObservableField<Boolean?>(null)
    val connectivityCallback = StateUpdateCallback(this, 2)
    val statusInterval = ObservableField<Int?>(null)

    /**
     * Each observed field, plus the BLE manager's own connection state, gets a separate
     * StateUpdateCallback instance, created once and kept for the life of this view model.
     */
    init {
        observe(carsState, StateUpdateCallback(this, 3))
        observe(_tripsState, StateUpdateCallback(this, 4))
        observe(subscriptionsState, StateUpdateCallback(this, 5))
        observe(carPropertiesState, StateUpdateCallback(this, 6))
        observe(carCapabilitiesState, StateUpdateCallback(this, 7))
        observe(carDetailState, StateUpdateCallback(this, 8))
        observe(privateSettingState, StateUpdateCallback(this, 9))
        observe(locationState, StateUpdateCallback(this, 10))
        observe(tripsLoading, StateUpdateCallback(this, 11))
        observe(carDetailsLoading, StateUpdateCallback(this, 12))
        observe(bluetoothProvider.bleManager.connectionState, StateUpdateCallback(this, 13))
        observe(fastPollingFlag, StateUpdateCallback(this, 14))
        carDataEvent.k(true)
        // Open the tab requested by the arguments; a zero year or month falls back to the current date
        val tabId = args.tabId
        // A tabId of 0 leaves the tab alone. Otherwise preserveDate is true, so onTabSelected
        // keeps the year and month set just above instead of moving to the current month.
        if (tabId != 0) {
            val now = Calendar.getInstance()
            val year = args.year
            yearState.set(if (year != 0) year else now.get(Calendar.YEAR))
            val month = args.month
            monthState.set(if (month != 0) month else now.get(Calendar.MONTH))
            onTabSelected(tabId, true)
        }
    }

    
    /**
     * With reset, every car field and the stored active car id are cleared first. That sends
     * loadData into its cars mode, lets getSelectedCarId pick the first sorted car again once the
     * list is back, and reconnects Bluetooth with a forced scan. loadData always gets updateCars
     * true, so the status is requested whenever a car list is already there. The poll timer
     * restarts last, so the next poll counts from this refresh.
     */
    fun refreshDataDefault(
        reset: Boolean = false,
        refreshTrips: Boolean = false,
        skipCache: Boolean = false,
        forceRefresh: Boolean = false
    ) {
        AppLogger.listener.log("DashboardViewModel refresh()")
        if (reset) {
            carsState.set(null)
            carPropertiesState.set(null)
            carCapabilitiesState.set(null)
            carDetailState.set(null)
            settingsProvider.setActiveCarId(null)
            _selectedCarState.k(null)
            connectBluetooth(true)
        }
        loadData(skipCache, refreshTrips, true, forceRefresh)
        restartPolling()
    }

    
    /**
     * Requests the selected car's status and returns whether a request started. It returns false
     * when a request is already running (statusUpdating), or when no car can be picked, in which
     * case the car properties are also cleared. refresh goes to updateStatus unchanged, and
     * loadData passes its skipCache here.
     */
    fun loadCarDetails(refresh: Boolean): Boolean {
        if (this.statusUpdating.value) {
            return false
        }
        val carId = this.getSelectedCarId()
        if (carId != null) {
            this.carsLoading.set(true)
            this.statusUpdating.set(true)
            // connectingFlag tells the screen that this status request runs without a live
            // Bluetooth link.
            val connected = this.bluetoothProvider.bleManager.connectionState.value == ConnectionState.CONNECTED
            this.connectingFlag.set(!connected)
            val callback = CarCallback(this, carId)
            this.repository.updateStatus(carId, callback, refresh)
            return true
        } else {
            this.carPropertiesState.set(null)
            return false
        }
    }

    /**
     * With a network connection the text names the car's controller error; without one it shows
     * the generic error title.
     */
    fun updateConnectionMessage() {
        val connected = this.networkProvider.isConnected()
        if (connected) {
            this.statusTextState.set(this.localization.getText(R.string.manager_controller_error).toString())
            return
        }
        this.statusTextState.set(this.localization.getText(R.string.error_title).toString())
    }

    /**
     * Stores whether keyless is allowed for the selected car, which is the case only when the
     * realtime state's enabledStatus is ENABLED. If the link is down, it marks the view as
     * connecting and posts DashboardTask on the main looper 100 ms later. launchSync runs even
     * when no car is selected.
     */
    override fun onCarSelectedRefresh() {
        val carId = this.getSelectedCarId()
        if (carId != null) {
            val state = this.realtimeDataProvider.getOrCreateState(carId)
            val allowed = state.enabledStatus == FeatureState.ENABLED
            this.settingsProvider.setActiveCarKeylessAllowed(allowed)
            val connected = this.bluetoothProvider.bleManager.connectionState.value == ConnectionState.CONNECTED
            if (!connected) {
                this.connectingFlag.set(true)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(DashboardTask(this, 0), 100L)
            }
        }
        this.launchSync()
    }

    override fun onResumeEmpty() {
    }

    /**
     * Arguments up to _showRefreshState are positional and must follow the order of
     * CarDataSnapshot's constructor; the rest are named. Several slots carry different names from
     * their fields (_darkModeState goes through enabled, _connectedState through favorite,
     * yearState through page), matching the reads in the field initialisers.
     */
    override fun saveState(): Parcelable {
        return CarDataSnapshot(
            carsState.value,
            carPropertiesState.value,
            carCapabilitiesState.value,
            carDetailState.value,
            privateSettingState.value,
            _tripsState.value,
            subscriptionsState.value,
            addressState.value,
            locationState.value,
            _darkModeState.value,
            showCarDialogState.value,
            showMenuState.value,
            showSecurityState.value,
            showLockState.value,
            showPermissionState.value,
            loadingState.value,
            tabIndexState.value,
            _showRefreshState.value,
            favorite = _connectedState.value,
            title = statusTextState.value,
            active = _showTripsState.value,
            page = yearState.value,
            count = monthState.value,
            selectedId = lastSyncState.value,
            primary = _liveDataState.value
        )
    }

    /**
     * Undoes onResume: the realtime, Bluetooth and network listeners are removed and both timers
     * are cancelled, so no poll fires while paused.
     */
    override fun onPause() {
        this.realtimeDataProvider.removeListener(this)
        this.bluetoothProvider.unsubscribe()
        this.networkProvider.removeListener(this.positionCallback)
        this.bluetoothProvider.removeStatusListener(this.connectivityCallback)
        val retryTimer = this.retryTimer
        if (retryTimer != null) {
            retryTimer.cancel()
        }
        val pollTimer = this.pollTimer
        if (pollTimer != null) {
            pollTimer.cancel()
        }
        this.syncInterval.set(null)
        // Only pollTimer is set to null. retryTimer keeps its cancelled timer, which
        // restartPolling cancels again before replacing it.
        this.pollTimer = null
    }

    /**
     * When _connectedState is off, the retry and refresh prompts are cleared. The poll timer
     * starts before the listeners are added, and subscribe comes last, after this view model is
     * already listening to the realtime store.
     */
    override fun onResume() {
        val connected = this._connectedState.value
        if (!connected) {
            this._connectionRetryState.set(false)
            this._refreshPromptState.set(false)
        }
        this.restartPolling()
        this.networkProvider.addListener(this.positionCallback)
        this.bluetoothProvider.addStatusListener(this.connectivityCallback)
        this.realtimeDataProvider.addListener(this)
        this.bluetoothProvider.subscribe()
    }

    override fun onStart() {
        this.permissionDialogEvent.k(null)
        val connected = this._connectedState.value
        if (!connected) {
            this.pollingSuccessState.set(true)
        }
        val lastSync = this.lastSyncState.value
        // syncingState is true exactly when a last-sync value was restored.
        this.syncingState.set(lastSync != null)
        val selectedCar = this._selectedCarState.value
        // When the shown car differs from the stored active car, the cached car data is dropped so
        // loadData reloads the list, and Bluetooth reconnects with a forced scan. A missing
        // selected car against a null active id counts as a match.
        if (selectedCar?.carId != this.settingsProvider.getActiveCarId()) {
            this.carsState.set(null)
            this.carPropertiesState.set(null)
            this.carCapabilitiesState.set(null)
            this.connectBluetooth(true)
        }
        // Details are always cleared so that loadData asks for them again. refreshTrips is true,
        // so the month's trips reload whenever the trips flag (_connectedState) is on.
        this.carDetailState.set(null)
        this.refreshDataDefault(false, true, false, false)
    }

    
    /**
     * A stored active id is returned as it is. Otherwise the first car in sortPhotoList's order is
     * taken and stored as active, so later calls return it directly. With no list, or an empty
     * one, null is stored and returned, and callers then skip their request.
     */
    fun getSelectedCarId(): Long? {
        val activeCarId = this.settingsProvider.getActiveCarId()
        if (activeCarId != null) {
            return activeCarId
        }
        val carsList = this.carsState.value
        val sortedCars = if (carsList != null) sortPhotoList(carsList) else null
        val firstCarId = sortedCars?.firstOrNull()?.carId
        this.settingsProvider.setActiveCarId(firstCarId)
        return firstCarId
    }

    
    /**
     * Midnight on the first day of the month given by yearState and monthState, in the default
     * time zone.
     */
    fun getMonthStart(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, this.yearState.value)
        calendar.set(Calendar.MONTH, this.monthState.value)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    
    /**
     * The end is the last millisecond of the month: one month is added to the start and then one
     * millisecond is taken off. For month index 1, that is the final millisecond of month 1, not
     * the first of month 2. For a month still running, the end is cut back to now.
     */
    fun getMonthEnd(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.setTime(this.getMonthStart().getTime())
        calendar.add(Calendar.MONTH, 1)
        calendar.add(Calendar.MILLISECOND, -1)
        val now = Calendar.getInstance()
        if (calendar.after(now)) {
            calendar.setTime(now.getTime())
        }
        return calendar
    }

    
    /**
     * Uses Bluetooth only when the active car's box info allows it for the stored capabilities and
     * takeover request. Otherwise, and also when no box info is stored, the link is dropped. A
     * connection that already exists is left as it is. If the scan service does not start, only
     * the first failing reason is handled: missing required permissions, then the Android 12+ scan
     * and connect runtime permissions, then Bluetooth switched off, then location switched off.
     */
    fun connectBluetooth(forceReconnect: Boolean) {
        val serviceIdle: AtomicBoolean = XMConnectionService.serviceIdle
        val context = this.bluetoothProvider.context
        // The notification service is updated before any check, so this also happens when the box
        // cannot use Bluetooth.
        CompatUtils.updateNotificationService(context, this.bluetoothProvider.appBridge, false)
        val carBoxInfo = this.settingsProvider.getActiveCarBoxInfo()
        val supportsBluetooth = carBoxInfo?.canUseBluetooth(
            this.settingsProvider.getActiveCarCapabilities(),
            this.settingsProvider.getActiveCarRequestsTakeover()
        ) ?: false
        if (supportsBluetooth) {
            if (this.bluetoothProvider.bleManager.connectionState.value == ConnectionState.CONNECTED) {
                return
            }
            val started = this.bluetoothProvider.startScanService(forceReconnect, false)
            if (!started) {
                if (!this.bluetoothProvider.hasRequiredPermissions()) {
                    // Missing permissions also disconnect, and the dialog shown depends on whether
                    // background use is enabled.
                    this.bluetoothProvider.disconnect(false, null)
                    this.showBluetoothDialog(this.settingsProvider.isBackgroundEnabled())
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ColorResolver.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED || ColorResolver.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED)) {
                    // Each prompt appears only while its show flag is false. These flags are
                    // restored from the snapshot and this class never clears them, so a prompt
                    // already shown is not repeated after recreation.
                    if (!this.showPermissionState.value) {
                        this.bluetoothScanEvent.k(null)
                        this.showPermissionState.set(true)
                    }
                } else if (!BleConnectionController.isBluetoothEnabled()) {
                    if (!this.showSecurityState.value) {
                        this.bluetoothPermissionEvent.k(null)
                        this.showSecurityState.set(true)
                    }
                } else if (!this.bluetoothProvider.isLocationEnabled()) {
                    if (!this.showLockState.value) {
                        this.bluetoothConnectEvent.k(null)
                        this.showLockState.set(true)
                    }
                }
            }
        } else {
            this.bluetoothProvider.disconnect(true, null)
        }
    }

    
    /**
     * Loads the shown month's trips for the selected car, but only when no month load is running.
     * The old trips are cleared first, even when no car can be picked, which leaves _tripsState
     * null.
     */
    fun loadTripsForMonth() {
        if (!this.monthTripsLoading.value) {
            this._tripsState.set(null)
            val carId = this.getSelectedCarId()
            if (carId != null) {
                this.monthTripsLoading.set(true)
                // Both bounds are sent as whole seconds since the epoch, as decimal strings; a
                // start of 86,400,000 ms becomes "86400". The end is getMonthEnd's value, which is
                // cut back to now.
                val startStr = (this.getMonthStart().getTime().getTime() / 1000).toString()
                val endStr = (this.getMonthEnd().getTime().getTime() / 1000).toString()
                val callback = CarResponseCallback(this, 4)
                val action = CarDeleteAction(this.repository.authorizationProvider, this.repository.gson)
                val task = MonthTripsTask(this.repository, carId, startStr, endStr, 0)
                // The task runs through a CarDeleteAction built from the repository's
                // authorization provider and Gson instance, and CarResponseCallback(this, 4)
                // receives the result.
                CarDeleteAction.execute(action, null, null, task, callback, 19)
            }
        }
    }

    /**
     * Only month entries from the picker have an effect; other payloads are ignored. The month is
     * set before loading because loadTripsForMonth reads yearState and monthState.
     */
    override fun onItemSelected(item: PopupMenuItem) {
        val payload = item.payload
        if (payload is MonthItem) {
            this.yearState.set(payload.year)
            this.monthState.set(payload.month)
            this.loadTripsForMonth()
            this.addressEvent.k(null)
        }
    }

    /**
     * Both map callbacks end the same way: the map is stored in _mapState, data loading starts
     * with args.startDeauthorized as skipCache, and the car's view is rebuilt.
     */
    override fun onMapReady(readyMap: GoogleMap) {
        AppLogger.listener.log("onMapReady $readyMap")
        val holder = MapHolder(readyMap, null)
        // Dark-mode ordinal 1 gives color scheme 0, ordinal 2 gives 1, and every other ordinal, 0
        // included, gives 2. The Huawei map gets no scheme.
        val mode = when (this.settingsProvider.getDarkMode().ordinal) {
            1 -> 0
            2 -> 1
            else -> 2
        }
        readyMap.setMapColorScheme(mode)
        this._mapState.set(holder)
        this.loadData(this.args.startDeauthorized, false, false, false)
        this.launchSync()
    }

    
    /**
     * Without a car list, this only asks syncAll for the cars. With a list, it starts whichever of
     * status, capabilities, details and trips are missing or requested, each behind its own
     * running-request guard, and carInfoLoaded records whether any car request started.
     */
    fun loadData(skipCache: Boolean, refreshTrips: Boolean, updateCars: Boolean, forceRefresh: Boolean) {
        // The loading event fires only while loadingState is false. loadingState is then set to
        // true, and this class never sets it back.
        if (!this.loadingState.value) {
            this.loadingEvent.k(null)
            this.loadingState.set(true)
        }
        
        val carsList = this.carsState.value
        if (carsList == null || carsList.isEmpty()) {
            AppLogger.listener.log("loadData(skipCarsCache: $skipCache, refreshTrips: $refreshTrips) load cars mode")
            this.carsLoading.set(true)
            this.repository.syncAll(CarResponseCallback(this, 5), skipCache)
        } else {
            AppLogger.listener.log("loadData(skipCarsCache: $skipCache, refreshTrips: $refreshTrips) details mode")
            var carInfoLoaded = false
            
            val carPropertiesState = this.carPropertiesState
            // The status is requested on any car update, on a cache skip, or when no properties
            // are held. If a status request is already running, loadCarDetails returns false and
            // carInfoLoaded stays false.
            if (updateCars || skipCache || carPropertiesState.value == null) {
                carInfoLoaded = this.loadCarDetails(skipCache)
            }
            
            if (this.carCapabilitiesState.value == null) {
                val carId = this.getSelectedCarId()
                if (carId != null) {
                    this.carsLoading.set(true)
                    this.repository.removeItem(carId, CarResponseCallback(this, 0), skipCache)
                    carInfoLoaded = true
                } else {
                    this.carCapabilitiesState.set(null)
                }
            }
            
            // Details reload when forced or missing, but never while a details request is running;
            // in that case no request starts and carInfoLoaded is not set.
            if (forceRefresh || this.carDetailState.value == null) {
                if (!this.detailsLoading.value) {
                    val carId = this.getSelectedCarId()
                    if (carId != null) {
                        this.carsLoading.set(true)
                        this.detailsLoading.set(true)
                        this.repository.saveItem(carId, CarResponseCallback(this, 1), skipCache)
                        carInfoLoaded = true
                    } else {
                        this.carDetailState.set(null)
                    }
                }
            }
            
            // Trips load only while _connectedState is true, which onTabSelected sets only for
            // menu_settings. The trips load does not count toward carInfoLoaded.
            if (this._connectedState.value && (refreshTrips || this._tripsState.value == null)) {
                this.loadTripsForMonth()
            }
            
            // When no car request started, everything needed is already held, so the view is
            // rebuilt from it at once; otherwise launchSync is not called here.
            if (!carInfoLoaded) {
                val carsStr = joinWithComma(this.carsState.value)
                val propertiesStr = carPropertiesState.value
                val capabilitiesStr = this.carCapabilitiesState.value
                val detailStr = this.carDetailState.value
                AppLogger.listener.log("Not loading anything, mapping data instead (carsResponse: $carsStr, carSubscriptionResponse: $propertiesStr, carCapabilitiesResponse: $capabilitiesStr, carDetailResponse: $detailStr)")
                this.launchSync()
            }
        }
    }

    
    /**
     * Requests details for the first id only, and hands the whole list and that id to
     * TripDetailCallback. An empty list starts nothing and returns false.
     */
    fun loadDetailsForFirstCar(carIds: List<Long>): Boolean {
        val firstCarId = carIds.firstOrNull()
        if (firstCarId != null) {
            this.carIdsLoading.set(true)
            val callback = TripDetailCallback(carIds, this, firstCarId)
            val action = CarDeleteAction(this.repository.authorizationProvider, this.repository.gson)
            val task = CarCommandTask(this.repository, firstCarId, 20)
            CarDeleteAction.execute(action, null, null, task, callback, 19)
            return true
        }
        return false
    }

    
    /**
     * Launches UnsecuredUntilUpdater in the main-dispatcher scope (launchReload does the same with
     * TripListBuilder). Both return before the work finishes, so callers cannot rely on rebuilt
     * state right after the call.
     */
    fun launchSync() {
        val dispatcher = CoroutineScopes.scopeFor(AppDispatchers.main)
        CoroutineLauncher.launch(dispatcher, null, UnsecuredUntilUpdater(this, null), 3)
    }

    
    fun launchReload() {
        val dispatcher = CoroutineScopes.scopeFor(AppDispatchers.main)
        CoroutineLauncher.launch(dispatcher, null, TripListBuilder(this, null), 3)
    }

    
    /**
     * tripsLoading is raised before the command goes out, and SecureCallback receives enable along
     * with the result.
     */
    fun onBasicSecurityClicked(car: CarDetailView, enable: Boolean) {
        AppLogger.listener.log("onBasicSecurityClicked: $car, $enable")
        this.tripsLoading.set(true)
        val callback = SecureCallback(this, enable)
        val carId = car.carId
        // enable selects task code 12, otherwise 16. Both go through the same CarDeleteAction path
        // as the month's trips.
        val task = if (enable) {
            CarCommandTask(this.repository, carId, 12)
        } else {
            CarCommandTask(this.repository, carId, 16)
        }
        val action = CarDeleteAction(this.repository.authorizationProvider, this.repository.gson)
        CarDeleteAction.execute(action, null, null, task, callback, 19)
    }

    
    /**
     * Without bypassSecurity, a car that needs inspection silently drops certain commands, and
     * some commands, chosen by ordinal, only raise an event for the screen and return. With
     * bypassSecurity, both steps are skipped and the command is sent right away.
     */
    fun onCommandClicked(car: CarDetailView, command: CarCommand, bypassSecurity: Boolean) {
        AppLogger.listener.log("onCommandClicked: $car, $command")
        if (!bypassSecurity) {
            if (car.needsInspection == true) {
                // && binds tighter than ||, so the takeover check applies only to ALLOW_START.
                // START_ENGINE, SEND_STATUS and OPEN_CLOSE_TRUNK are blocked for any car that
                // needs inspection.
                if (command == CarCommand.ALLOW_START && car.requestsTakeover == true ||
                    command == CarCommand.START_ENGINE ||
                    command == CarCommand.SEND_STATUS ||
                    command == CarCommand.OPEN_CLOSE_TRUNK
                ) {
                    return
                }
            }
            // The branches match on the enum's ordinal, so reordering CarCommand's constants
            // changes which command takes which branch. Ordinals without a branch fall through to
            // sending.
            when (command.ordinal) {
                // Ordinal 7: an open trunk (TRUE) raises carSubscriptionEvent, and any other
                // state, unknown included, raises carMenuEvent. Neither case sends the command.
                7 -> {
                    val trunkOpen = this.realtimeDataProvider.getOrCreateState(car.carId).doorStatus?.trunkOpen
                    if (trunkOpen == CarPropertyType.TRUE) {
                        this.carSubscriptionEvent.k(car)
                        return
                    }
                    this.carMenuEvent.k(car)
                    return
                }
                19 -> {
                    this.carInfoEvent.k(car)
                    return
                }
                11 -> {
                    this.carStatusEvent.k(car)
                    return
                }
                // Ordinal 12 diverts only when the central lock is not TRUE, unknown included.
                // When it is TRUE, the when ends and the command is sent.
                12 -> {
                    val centralLock = this.realtimeDataProvider.getOrCreateState(car.carId).centralLock
                    if (centralLock != CarPropertyType.TRUE) {
                        this.carSettingsEvent.k(null)
                        return
                    }
                }
                13 -> {
                    this.carMapEvent.k(car)
                    return
                }
                14 -> {
                    this.carSubscriptionEvent.k(car)
                    return
                }
                15 -> {
                    this.carMenuEvent.k(car)
                    return
                }
                16 -> {
                    this.carAlertEvent.k(car)
                    return
                }
                17 -> {
                    this.carPermissionEvent.k(car)
                    return
                }
            }
        }
        // Reached with bypassSecurity, or when no branch returned. DashboardCommandCallback
        // receives the command and the car to handle the reply.
        this.tripsLoading.set(true)
        val carId = car.carId
        val callback = DashboardCommandCallback(command, this, car, 1)
        this.commandProvider.sendCommand(carId, command, callback)
    }

    
    /**
     * The new tabId is stored before the when, and the old value is kept in currentTab to tell a
     * real tab change from a reselect. Unknown ids are stored but change nothing else.
     */
    fun onTabSelected(tabId: Int, preserveDate: Boolean) {
        val currentTab = this.tabIndexState.value
        this.tabIndexState.set(tabId)
        when (tabId) {
            R.id.menu_trips -> {
                // Only a change into this tab clears the prompt, the selected item, the tab event
                // and any pending error; reselecting the tab keeps them.
                if (currentTab != R.id.menu_trips) {
                    this._refreshPromptState.set(false)
                    this.selectedItemState.set(null)
                    this._tabEvent.k(null)
                    this.errorEvent.k(null)
                }
                this.addressState.set(null)
                val car = this._selectedCarState.value
                // A car with isExclusive false raises carHistoryEvent. If isExclusive is true, or
                // no car is selected, the refresh control is shown instead.
                if (car?.isExclusive == false) {
                    this.carHistoryEvent.k(null)
                } else {
                    this._showRefreshState.set(true)
                }
                this._connectedState.set(false)
                this._showTripsState.set(false)
            }
            // This is the only tab that turns _connectedState on, and loadData checks that flag
            // before loading trips. Without preserveDate the date resets to the current month;
            // init passes true so the requested month stays.
            R.id.menu_settings -> {
                this._connectedState.set(true)
                if (!preserveDate) {
                    val now = Calendar.getInstance()
                    this.yearState.set(now.get(Calendar.YEAR))
                    this.monthState.set(now.get(Calendar.MONTH))
                }
                this.loadTripsForMonth()
                this._showTripsState.set(false)
            }
            R.id.menu_statistic -> {
                if (currentTab != R.id.menu_statistic) {
                    this._refreshPromptState.set(false)
                    this.selectedItemState.set(null)
                    this._tabEvent.k(null)
                    this.errorEvent.k(null)
                }
                this.addressState.set(null)
                this._connectedState.set(false)
                this._showRefreshState.set(false)
                this._showTripsState.set(true)
            }
        }
    }

    
    /**
     * background decides which dialog is shown. Each dialog is shown only once, because
     * showMenuState and showCarDialogState stay true once set and both are restored from the
     * snapshot.
     */
    fun showBluetoothDialog(background: Boolean) {
        if (background) {
            if (!this.showMenuState.value) {
                this.permissionDialogEvent.k(true)
                this.showMenuState.set(true)
            }
        } else if (!this.showCarDialogState.value) {
            this.permissionDialogEvent.k(false)
            this.showCarDialogState.set(true)
        }
    }

    
    /**
     * The old timer is cancelled first, so only one poll countdown runs. The fast-polling flag is
     * read at call time and selects 10,000 ms, otherwise 30,000 ms; a change to the flag takes
     * effect at the next restart.
     */
    fun restartPolling() {
        retryTimer?.cancel()
        val interval = if (this.fastPollingFlag.value) 10000L else 30000L
        this.retryTimer = CarCountDownTimer(interval, this, 1).start()
    }

    override fun onMapReady(map: HuaweiMap) {
        AppLogger.listener.log("onMapReady $map")
        val holder = MapHolder(null, map)
        this._mapState.set(holder)
        this.loadData(this.args.startDeauthorized, false, false, false)
        this.launchSync()
    }

    // ---- The names the screen, its bindings and callbacks use for this view model's state and
    // actions (one state, reached under each caller's name).

    @JvmField val accountRepository = repository
    /**
     * Each name below holds the same instance as the field it is assigned from, so a write through
     * any name is seen through all the others.
     */
    @JvmField val carStateFactory = carMapper
    @JvmField val localizedContext = tripMapper
    @JvmField val stringResolver = localization
    @JvmField val strings = localization
    @JvmField val stringProvider = localization
    @JvmField val appPreferences = settingsProvider
    @JvmField val carInfo = settingsProvider
    @JvmField val contextProvider = resourcesProvider
    @JvmField val mapConfig = hmsUtils
    @JvmField val windowInsets = insetProvider
    @JvmField val carStatus = realtimeDataProvider
    @JvmField val deviceService = bluetoothProvider

    // The car and its data.
    @JvmField val cars = carsState
    @JvmField val carProperties = carPropertiesState
    @JvmField val carPropertiesHolder = carPropertiesState
    @JvmField val capabilities = carCapabilitiesState
    @JvmField val privateSettings = privateSettingState
    @JvmField val trips = _tripsState
    @JvmField val tripsWrapper = _tripsState
    @JvmField val refuelings = subscriptionsState
    @JvmField val carState = _selectedCarState
    @JvmField val carDetailLiveData = _selectedCarState
    @JvmField val selectedCar = _selectedCarState
    @JvmField val mapHolder = _mapState
    @JvmField val myLocation = locationState
    @JvmField val lastLocation = locationState
    @JvmField val currentLocation = locationState
    @JvmField val locationInput = locationState
    @JvmField val statusText = statusTextState
    @JvmField val defaultMapTarget = defaultLocationLazy
    @JvmField val mapState = defaultLocationLazy

    // Loading and connection flags.
    @JvmField val loading = carsLoading
    @JvmField val isCarLoading = carsLoading
    @JvmField val refreshing = connectingFlag
    @JvmField val isRefreshing = connectingFlag
    @JvmField val pendingRefresh = statusUpdating
    @JvmField val keepPending = _liveDataState
    @JvmField val detailLoading = detailsLoading
    @JvmField val historyLoading = monthTripsLoading
    @JvmField val tripLoading = carIdsLoading
    @JvmField val isCommandRunning = tripsLoading
    @JvmField val isPosting = tripsLoading
    @JvmField val hasCarError = pollingErrorState
    @JvmField val isRetrying = _connectionRetryState
    @JvmField val isCarLoaded = pollingSuccessState
    @JvmField val isCarFromCache = livePollState
    @JvmField val activeState = syncInterval
    @JvmField val onlineState = syncFlag
    // The car state's modes (UnsecuredUntilUpdater), which no tab sets: nothing in the app turns them on.
    @JvmField val privateMode = ObservableBoolean(false)
    @JvmField val trailerTransportMode = ObservableBoolean(false)
    @JvmField val distressMode = ObservableBoolean(false)

    /** Private mode: the private settings were asked for (pending), then arrived (done). */
    @JvmField val privateModePending = ObservableBoolean(false)
    /**
     * refreshPending is the privateModePending object itself, so both names read and write one
     * flag.
     */
    @JvmField val refreshPending = privateModePending
    @JvmField val privateModeDone = ObservableBoolean(false)

    /** The "unsecured until" countdown: its deadline and its timer. */
    @JvmField val unsecuredUntil = ObservableField<java.util.Date?>(null)
    @JvmField val timerStart = unsecuredUntil
    /**
     * countDownTimer has no field of its own: it reads and writes pollTimer, so onPause's cancel
     * and reset to null also apply to it.
     */
    var countDownTimer: CountDownTimer?
        get() = pollTimer
        set(value) {
            pollTimer = value
        }

    /** The map: fitted once to the car and the user (mapReady), with both known (mapVisible). */
    @JvmField val mapReady = ObservableBoolean(false)
    @JvmField val mapVisible = ObservableBoolean(false)
    /**
     * carsReady is mapVisible, so resetFlags clears it as well.
     */
    @JvmField val carsReady = mapVisible
    @JvmField val paddingApplied = ObservableBoolean(false)
    @JvmField val busy = ObservableBoolean(false)
    @JvmField val autoZoomDisabled = busy
    @JvmField val locationReady = ObservableBoolean(false)
    @JvmField val followMyLocation = ObservableBoolean(false)
    @JvmField val carPanelVisible = ObservableBoolean(true)
    @JvmField val carPanelExpanded = ObservableBoolean(false)
    @JvmField val carPanelLocked = ObservableBoolean(false)

    // The log book (trips tab).
    @JvmField val logBookEntryLiveData = MutableLiveData<app.logbook.LogBookEntry?>()
    @JvmField val logBook = logBookEntryLiveData
    @JvmField val logBookLiveData = logBookEntryLiveData
    @JvmField val selectedLogEntry = logBookEntryLiveData
    @JvmField val lastLogEntry = ObservableField<app.logbook.LogBookEntry?>(null)
    @JvmField val logBookItems = MutableLiveData<List<Any>>()
    @JvmField val focusedPointIndex = MutableLiveData<Int>()
    @JvmField val indexHolder = focusedPointIndex
    /**
     * Trip models keyed by trip id; tripOverrides below names the same field.
     */
    @JvmField val tripDetails = ObservableField<HashMap<Long, com.prirotor.app.entity.logBook.TripModel>?>(null)
    /** The month's trips: once they are there, loaded trip details rebuild the log book (TripDetailCallback). */
    @JvmField val tripIds = _tripsState

    // One-shot events, under the names of their observers.
    @JvmField val errorEvents = carSyncEvent
    /**
     * errorEvents is carSyncEvent, a different listener from errorEvent. errorEvent is reached
     * below as carDetailEvents, error and commandErrorEvent, and only errorEvent has the override
     * that ignores null.
     */
    @JvmField val messageEvents = carListEvent
    @JvmField val loadingEvents = carSelectEvent
    @JvmField val stateEvents = carRefreshEvent
    @JvmField val selectionEvents = carEvent
    @JvmField val mapEvents = carShareEvent
    @JvmField val cameraEvents = carTrunkEvent
    @JvmField val carEvents = _navigationEvent
    @JvmField val listEvents = loadingEvent
    @JvmField val resetEvent = loadingEvent
    @JvmField val routeEvents = carDoorEvent
    @JvmField val locationEvents = carLightEvent
    @JvmField val resultEvents = carHornEvent
    @JvmField val sessionEvents = carAlarmEvent
    @JvmField val dismissEvents = carFlashEvent
    @JvmField val navigateEvents = carWindowEvent
    @JvmField val menuEvents = carClimateEvent
    @JvmField val statusLive = bluetoothPermissionEvent
    @JvmField val summaryLive = bluetoothConnectEvent
    @JvmField val detailLive = permissionDialogEvent
    @JvmField val photoLive = bluetoothScanEvent
    @JvmField val pendingLive = carUnlockEvent
    @JvmField val unlockPromptEvent = carUnlockEvent
    @JvmField val carDetail = _selectedCarState
    @JvmField val tripStart = carLockEvent
    @JvmField val lockSuccessEvent = carLockEvent
    // A command's success shows as a REST action's message does (DashboardObserver kind 7); LOCK's its own (kind 6).
    @JvmField val commandSuccessEvent = carChargeEvent
    @JvmField val tripEnd = carChargeEvent
    @JvmField val message = carChargeEvent
    @JvmField val secureMessage = carChargeEvent
    // The Map tab opened for a car that takes no commands (DashboardObserver kind 8 says so).
    @JvmField val noCommandsMapEvents = carHistoryEvent
    @JvmField val mapStyleEvents = carSettingsEvent
    @JvmField val cameraMoveEvents = carServiceEvent
    @JvmField val panelEvents = addressEvent
    @JvmField val sheetEvents = carStatusEvent
    @JvmField val lockEvents = carAlertEvent
    @JvmField val fuelEvents = carMapEvent
    @JvmField val chargeEvents = carSubscriptionEvent
    @JvmField val tireEvents = carEngineEvent
    @JvmField val serviceEvents = carPermissionEvent
    @JvmField val defectEvents = carMenuEvent
    @JvmField val trailerEvents = carInfoEvent
    @JvmField val keyEvents = carNavigateEvent
    @JvmField val carDetailEvents = errorEvent
    @JvmField val error = errorEvent
    @JvmField val commandErrorEvent = errorEvent
    @JvmField val stateTrigger = carDataEvent
    @JvmField val closeTrigger = _tabEvent
    @JvmField val carStateEvent = mapEvent
    @JvmField val noCarsEvent = carTripEvent

    // The dashboard screen's binding (dashboard_fragment) and its bottom sheet.
    @JvmField val primaryEnabled = _menuOpenState
    @JvmField val secondaryEnabled = MutableLiveData<Boolean>(false)
    @JvmField val selectedPosition = selectedTabState
    @JvmField val listItems = logBookItems
    @JvmField val bannerVisible = showCarDialogState
    // Nothing hides the top bar (with the drawer button) on any tab.
    @JvmField val contentHidden = ObservableBoolean(false)
    /**
     * statusLevel is tabIndexState, so the binding receives the selected tab's menu id.
     */
    @JvmField val statusLevel = tabIndexState
    @JvmField val optionsVisible = _connectedState
    @JvmField val detailsExpanded = carPanelExpanded
    @JvmField val editMode = _showRefreshState
    @JvmField val connected = showLockState
    @JvmField val actionsEnabled = carPanelVisible
    @JvmField val refreshResult = privateSettingState
    @JvmField val fabClicked = loadingEvent
    @JvmField val primaryActionEvent = carHornEvent
    @JvmField val secondaryActionEvent = carLightEvent
    @JvmField val idSelected = carRefreshEvent
    @JvmField val detailOpened = carNavigateEvent
    @JvmField val detailEdited = carWindowEvent
    @JvmField val closeEvent = carDoorEvent

    /**
     * Same as getSelectedCarId, including storing the first sorted car as active when no active
     * car is stored.
     */
    fun currentId(): Long? = getSelectedCarId()

    // The log book's list (TripListBuilder): trip details by id, the entry and route point to
    // open once the list is built.
    @JvmField val tripOverrides = tripDetails
    @JvmField val restoreEntryBlocked = ObservableBoolean(false)
    @JvmField val pendingEntryId = ObservableField<String?>(null)
    @JvmField val pendingEntryState = ObservableField<Any?>(null)
    @JvmField val pendingPointIndex = MutableLiveData<Int?>()
    @JvmField val pointFocusBlocked = ObservableBoolean(false)

    /** A new log book list: the map is fitted to the shown entry again. */
    fun refreshListState() = resetFlags()

    /**
     * The log book's month picker (DashboardObserver kind 10): the months from a year before the
     * shown one to a year after it, none after this month, newest first; the shown one is checked.
     */
    val sortOptions: Lazy<List<MonthItem>>
        get() {
            // Months are counted as year * 12 plus the zero-based month. Year 10 with month 3
            // gives 123, and index 123 maps back to year 123 / 12 = 10 and month 123 % 12 = 3.
            val shown = yearState.value * 12 + monthState.value
            val now = Calendar.getInstance()
            // The newest entry is a year after the shown month but never later than the current
            // month. If the current month is shown, the list has 13 entries, from it back to the
            // same month a year before; a month two years back gives 25.
            val last = minOf(shown + 12, now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH))
            // The getter builds a new list and formatter on every read, and lazyOf wraps a value
            // that is already computed, so no work is deferred.
            val format = java.text.SimpleDateFormat("LLLL yyyy", java.util.Locale.getDefault())
            return lazyOf((last downTo shown - 12).map { index ->
                val first = Calendar.getInstance().apply { clear(); set(index / 12, index % 12, 1) }
                MonthItem(index / 12, index % 12, format.format(first.time))
            })
        }
    @JvmField val sortField = yearState
    @JvmField val sortDirection = monthState

    /** The log book's route flags, cleared when a new entry is shown. */
    @JvmField val selectedMenuItem = IntValueHolder(0)

    /**
     * Clears mapReady and mapVisible, and through the alias also carsReady.
     */
    fun resetFlags() {
        mapReady.set(false)
        mapVisible.set(false)
    }

    // The log book rows' and sheet's names: a row tap opens its entry (nameState, deleteTrips), the
    // row's link opens its web page, the sheet's close button and subtitle close the entry.
    @JvmField val nameState = pendingEntryId
    /**
     * Starts the trip-detail load for the first id through loadDetailsForFirstCar; nothing is
     * removed.
     */
    fun deleteTrips(ids: List<Long>) = loadDetailsForFirstCar(ids)
    @JvmField val positionState = ObservableField<Int?>(null)
    @JvmField val linkState = _navigationEvent
    @JvmField val filterState = restoreEntryBlocked
    @JvmField val sortState = logBookEntryLiveData
    @JvmField val carSelection = pendingPointIndex

    /**
     * The cast is unchecked: an element that is not a Long passes here and fails with a
     * ClassCastException only when it is read as a Long. The Boolean result is dropped.
     */
    fun setTripIds(ids: ArrayList<*>) {
        @Suppress("UNCHECKED_CAST")
        loadDetailsForFirstCar(ids as List<Long>)
    }

    fun refreshTrips() = launchReload()

    fun selectedCarId(): Long? = getSelectedCarId()

    fun selectedTripId(): Long? = getSelectedCarId()

    fun startCalendar(): Calendar = getMonthStart()

    fun endCalendar(): Calendar = getMonthEnd()

    /** Connects to the car's box when it allows it ([force] restarts the scan). */
    fun reload(force: Boolean) = connectBluetooth(force)

    /** Rebuilds the car's view from the data loaded so far. */
    fun refreshState() = launchSync()

    /** Rebuilds the log book from the trips and refuelings loaded so far. */
    fun refreshCommandState() = launchReload()

    /** Polls again at the rate the fast-polling flag asks for. */
    fun refreshSheet() = restartPolling()

    /** Shows what the loss of the connection means. */
    fun refreshLoadingState() = updateConnectionMessage()

    /**
     * The other arguments take their defaults: no trips refresh, cache kept, and no forced
     * details.
     */
    fun updateState(reset: Boolean) = refreshDataDefault(reset)

    fun setRefreshing(refreshing: Boolean) = connectingFlag.set(refreshing)

    /** The capabilities are settled (loaded or failed): the car's view is built with what there is. */
    fun setCapabilitiesReady(ready: Boolean) = carDetailsLoading.set(!ready)

    /** A private or transport mode change went through: the car's data is loaded again. */
    fun setPrivateModeActive(active: Boolean) {
        // Only true has an effect: the private settings are cleared, then a refresh skips the
        // cache and forces the details. false does nothing.
        if (active) {
            privateSettingState.set(null)
            refreshDataDefault(false, false, true, true)
        }
    }

    fun sendCommand(car: CarDetailView, command: CarCommand, bypassSecurity: Boolean) =
        onCommandClicked(car, command, bypassSecurity)

    /**
     * Does nothing when the car or the command is null, since onCommandClicked needs both.
     */
    fun performAction(car: CarDetailView?, command: CarCommand?, bypassSecurity: Boolean) {
        if (car != null && command != null) onCommandClicked(car, command, bypassSecurity)
    }

    /** Loads the car's state again and restarts the countdown to the next poll (SecureCallback). */
    fun scheduleUpdate() = refreshDataDefault(false, false, true, false)

    companion object {
        @JvmField
        val BOUNDS_SOUTH_WEST = AnchorCoordinates(47.72, 12.09)

        @JvmField
        val BOUNDS_NORTH_EAST = AnchorCoordinates(51.06, 22.56)

        /** Refreshes the view model's data with its defaults ([mask] marks the defaulted arguments). */
        @JvmStatic
        fun loadCars(viewModel: DashboardViewModel, reset: Boolean, mask: Int) =
            viewModel.refreshDataDefault(if (mask and 1 != 0) false else reset)

        // The mask is ignored and every argument takes its default, so this is the same as calling
        // refreshDataDefault() with no arguments; updateState below behaves the same way.
        @JvmStatic
        fun setStatus(viewModel: DashboardViewModel, mask: Int) = viewModel.refreshDataDefault()

        @JvmStatic
        fun updateState(viewModel: DashboardViewModel, mask: Int) = viewModel.refreshDataDefault()
    }
}
