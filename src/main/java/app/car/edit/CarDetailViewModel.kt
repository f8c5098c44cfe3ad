/*
 * Drives a car detail edit screen whose state is restored from a CarDetailState and written back
 * by saveState. Data is loaded in stages by fetchData, in the order car list, car detail, options,
 * alternatives and then car properties. Each stage starts only when the stage before it holds a
 * value, and each has its own AtomicBoolean that blocks a second request while the first is
 * running. Requests report back through ResponseCallback objects, each built with a different
 * number. onEnter adds the listeners, the Bluetooth subscription and a TimeoutTimer, and onCleared
 * removes them again.
 */
package app.car.edit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import android.net.Uri
import android.os.CountDownTimer
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.auth.CommandSender
import app.auth.ConnectivityMonitor
import app.auth.StringResolver
import app.auth.UiResourceProvider
import app.base.BaseViewModel
import app.ble.BleConnectionController
import app.ble.BleStateStore
import app.ble.Config as RealTimeDataListener
import app.car2.CarDeleteAction
import app.car2.CarDetailView
import app.car2.CarStateFactory
import app.cars.TimeoutTimer
import app.events.CarSelectionListener as SingleEvent
import app.media.AccountRepository
import app.media.CarCommandTask
import app.ui2.SettingsEditField
import app.ui2.WeakViewItem
import app.util.ifNotNull
import app.util.observe
import com.prirotor.app.entity.car.CarDetailModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.rest.CarEditBodyModel
import com.prirotor.app.entity.fuel.FuelTypeModel
import com.prirotor.app.entity.place.PlaceModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * uiState seeds every observable field in init; loading starts from uiState.isPrivate rather than
 * from false.
 */
class CarDetailViewModel(
    val repository: AccountRepository,
    private val realtimeDataProvider: BleStateStore,
    commandProvider: CommandSender,
    private val networkProvider: ConnectivityMonitor,
    @JvmField val carMapper: CarStateFactory,
    private val bluetoothProvider: BleConnectionController,
    val resourcesProvider: UiResourceProvider,
    val localization: StringResolver,
    uiState: CarDetailState
) : BaseViewModel(),
    RealTimeDataListener {

    /**
     * The form is rebuilt every time the screen starts, whatever fetchData has already loaded.
     */
    override fun onStart() {
        loadCar()
    }

    override fun onStop() {
    }

    /**
     * The seven values are packed in the same order init reads them back; a null editBody is
     * stored as a new CarEditBodyModel, so the saved state never carries a null body.
     */
    override fun saveState(): Parcelable? {
        return CarDetailState(
            carId.b,
            carList.b,
            carProperties.b,
            carDetail.b,
            options.b,
            alternatives.b,
            editBody.b ?: CarEditBodyModel()
        )
    }

    /**
     * This undoes what onEnter registered, so the listeners and the Bluetooth subscription do not
     * outlive this object.
     */
    override fun onCleared() {
        networkProvider.removeListener(observer)
        realtimeDataProvider.removeListener(this)
        bluetoothProvider.unsubscribe()
        timer?.cancel()
    }

    override fun onEnter() {
        // The old timer is cancelled first, so entering twice never leaves two TimeoutTimer
        // instances counting.
        timer?.cancel()
        timer = TimeoutTimer(this, 4).start()
        networkProvider.addListener(observer)
        realtimeDataProvider.addListener(this)
        bluetoothProvider.subscribe()
    }

    // Requests the next missing piece of data, or reloads the car once everything is there.
    fun fetchData(force: Boolean) {
        val carsValue = carList.b
        val carRepository = repository
        val loading = refreshing
        if (carsValue == null) {
            // With force false and forceRefresh.b false, flag stays false. When isFetchingCar is
            // already set, nothing is sent and the method falls through to its end.
            val flag = force || forceRefresh.b
            if (!isFetchingCar.get()) {
                isFetchingCar.set(true)
                loading.e(true)
                carRepository.syncAll(ResponseCallback(this, 2), flag)
                return
            }
        } else {
            val detailValue = carDetail.b
            val idField = carId
            if (detailValue == null) {
                val flag = force || forceRetry.b
                if (!isFetchingDetail.get()) {
                    isFetchingDetail.set(true)
                    loading.e(true)
                    // Nothing is sent while carId.b is null, even though the busy flag and
                    // refreshing have already been set.
                    idField.b?.let { savedId ->
                        carRepository.saveItem(savedId, ResponseCallback(this, 1), flag)
                    }
                }
            } else if (options.b == null) {
                // Options are requested through CarDeleteAction.execute with CarCommandTask(…, 6),
                // and the reply arrives on ResponseCallback(this, 4).
                if (!isFetchingProperties.get()) {
                    isFetchingProperties.set(true)
                    loading.e(true)
                    idField.b?.let { savedId ->
                        CarDeleteAction.execute(
                            CarDeleteAction(
                                carRepository.authorizationProvider,
                                carRepository.gson
                            ),
                            null,
                            null,
                            CarCommandTask(carRepository, savedId, 6),
                            ResponseCallback(this, 4),
                            19
                        )
                    }
                }
            } else {
                // Alternatives use the same path with CarCommandTask(…, 19), and the reply arrives
                // on ResponseCallback(this, 3).
                if (alternatives.b == null) {
                    if (!isFetchingEdit.get()) {
                        isFetchingEdit.set(true)
                        loading.e(true)
                        idField.b?.let { savedId ->
                            CarDeleteAction.execute(
                                CarDeleteAction(
                                    carRepository.authorizationProvider,
                                    carRepository.gson
                                ),
                                null,
                                null,
                                CarCommandTask(carRepository, savedId, 19),
                                ResponseCallback(this, 3),
                                19
                            )
                        }
                    }
                } else {
                    // Once all four earlier stages hold values, force saves at once. A missing
                    // carProperties triggers a save whose refresh flag is force || forceSave.b,
                    // and otherwise the form is just rebuilt.
                    if (force) {
                        saveCar(true)
                        return
                    }
                    if (carProperties.b == null) {
                        saveCar(force || forceSave.b)
                        return
                    }
                    loadCar()
                    return
                }
            }
        }
    }

    public final fun loadCar() {
        // A fresh CoroutineScope on Dispatchers.Main is made for each call, so two calls start two
        // independent LoadCarRoutine runs.
        CoroutineScope(Dispatchers.Main).launch(
            block = LoadCarRoutine(this, null)
        )
    }

    /**
     * Only carList, carDetail and carProperties are cleared. Because carList.b becomes null,
     * fetchData(true) restarts at the first stage while options and alternatives keep their
     * values.
     */
    public final fun reset() {
        forceRefresh.e(true)
        forceRetry.e(true)
        forceSave.e(true)
        carList.e(null)
        carDetail.e(null)
        carProperties.e(null)
        fetchData(true)
        timer?.cancel()
        timer = TimeoutTimer(this, 4).start()
    }

    public fun saveCar(refresh: Boolean) {
        // A save is skipped while isSaving is set. When carId.b is null, carProperties.e(null)
        // runs instead of a request.
        if (!isSaving.get()) {
            carId.b?.let {
                refreshing.e(true)
                isSaving.set(true)
                repository.updateStatus(
                    it,
                    ResponseCallback(this, 6),
                    refresh
                )
            } ?: carProperties.e(null)
        }
    }

    public fun resetItems() {
        // Only SettingsEditField items are touched, each getting focusable from bluetoothOn.b;
        // with no list posted yet, nothing happens.
        val list = itemsLiveData.d()
        if (list != null) {
            for (item in list) {
                val field = item as? SettingsEditField
                field?.focusable?.e(bluetoothOn.b)
            }
        }
    }

    fun uploadImage(uri: Uri?) {
        // An explicit uri wins over the avatarUri of the car currently shown in carLiveData.
        ifNotNull(
            carId.b,
            uri ?: (carLiveData.d() as CarDetailView?)?.avatarUri?.b,
            CarEditAction(this, 0)
        )
    }

    /**
     * A null in carList, carDetail, options or alternatives marks a stage that fetchData still has
     * to request.
     */
    val carId: ObservableField<Long?>
    val carList: ObservableField<List<VehicleEntry>?>
    val carProperties: ObservableField<CarPropertiesModel?>
    val carDetail: ObservableField<CarDetailModel?>
    val options: ObservableField<List<PlaceModel>?>
    val alternatives: ObservableField<List<FuelTypeModel>?>
    val editBody: ObservableField<CarEditBodyModel?>
    val carLiveData = MutableLiveData<CarDetailView?>()
    val messages = MutableLiveData<List<WeakViewItem>>()
    val itemsLiveData = MutableLiveData<List<WeakViewItem>>()
    val loading: ObservableBoolean
    val refreshing: ObservableBoolean
    val bluetoothOn: ObservableBoolean
    /**
     * These force flags are read by fetchData and saveCar to decide the refresh argument, and
     * reset sets all three.
     */
    val forceRefresh: ObservableBoolean
    val forceRetry: ObservableBoolean
    val forceSave: ObservableBoolean
    /**
     * Each flag is set before its request is sent, so repeated fetchData calls do not send
     * duplicates while one is in flight.
     */
    val isFetchingCar: AtomicBoolean
    val isFetchingDetail: AtomicBoolean
    val isFetchingProperties: AtomicBoolean
    val isFetchingEdit: AtomicBoolean
    val isSaving: AtomicBoolean
    val navigateBack = SingleEvent()

    val showError = SingleEvent()

    val showToast = SingleEvent()

    val navigateHome = SingleEvent()

    val showLoading = SingleEvent()

    val showSuccess = SingleEvent()

    val openScanner = SingleEvent()

    val openMap = SingleEvent()

    /**
     * The same instance is added in onEnter and removed in onCleared; a new instance could not be
     * removed.
     */
    val observer = CarDetailLoadFunction(this, 0)
    val pendingCarId = ObservableField<Boolean?>()
    var timer: CountDownTimer? = null

    /**
     * Every field must be assigned before observe and onEnter run. Because onEnter is called here,
     * listeners and the timer are already active once construction ends.
     */
    init {
        loading = ObservableBoolean(uiState.isPrivate)
        refreshing = ObservableBoolean(false)
        bluetoothOn = ObservableBoolean(false)
        forceRefresh = ObservableBoolean(false)
        forceRetry = ObservableBoolean(false)
        forceSave = ObservableBoolean(false)
        isFetchingCar = AtomicBoolean(false)
        isFetchingDetail = AtomicBoolean(false)
        isFetchingProperties = AtomicBoolean(false)
        isFetchingEdit = AtomicBoolean(false)
        isSaving = AtomicBoolean(false)
        carId = ObservableField<Long?>(uiState.carId)
        carList = ObservableField<List<VehicleEntry>?>(uiState.carList)
        carProperties = ObservableField<CarPropertiesModel?>(uiState.carProperties)
        carDetail = ObservableField<CarDetailModel?>(uiState.carDetail)
        options = ObservableField<List<PlaceModel>?>(uiState.options)
        alternatives = ObservableField<List<FuelTypeModel>?>(uiState.alternatives)
        editBody = ObservableField<CarEditBodyModel?>(uiState.editBody)
        // The watchers are attached only after all fields hold their restored values.
        observe(carList, CarDetailLoadFunction(this, 1))
        observe(carDetail, CarDetailLoadFunction(this, 2))
        observe(options, CarDetailLoadFunction(this, 3))
        observe(alternatives, CarDetailLoadFunction(this, 4))
        observe(carId, CarDetailLoadFunction(this, 5))
        observe(bluetoothOn, CarDetailLoadFunction(this, 6))
        observe(carProperties, CarDetailLoadFunction(this, 7))
        onEnter()
    }

    /** The car's values changed in the realtime store: the form is built again. */
    override fun onChanged() {
        loadCar()
    }

    val realtimeData: BleStateStore
        get() = realtimeDataProvider

    val resources: UiResourceProvider
        get() = resourcesProvider

    /** The form's loaded state under the name the screen's binding reads it by. */
    val loadingState: ObservableBoolean
        get() = loading

    /** Pull to refresh loads everything again. */
    override fun refresh() = reset()
}
