package app.car4

import android.os.CountDownTimer
import android.os.Parcelable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.auth.AppPreferences
import app.auth.ConnectivityMonitor
import app.auth.StringResolver
import app.auth.UiResourceProvider
import app.base.BaseViewModel
import app.ble.BleConnectionController
import app.ble.BleStateStore
import app.car2.CarDeleteAction
import app.car2.CarDetailView
import app.car2.CarStateFactory
import app.cars.TimeoutTimer
import app.events.CarSelectionListener
import app.media.AccountRepository
import app.media.RestCallback
import app.ui2.ActionButton
import app.util.observe
import com.prirotor.app.R
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.car.TransportSettingModel
import app.network.ActionResponse
import http.ApiResponse

/**
 * The car settings screen: the car's name (carsLive) and its transport mode as a toggle row
 * (carDetailLive). updateServiceMode loads the car list and the car's properties (PUT
 * subscription); the toggle sends PUT or DELETE cars/{id}/transportSetting and reloads. A
 * TimeoutTimer (kind 5) reloads every 30 s while the screen is started.
 */
class CarSettingsViewModel(
    val repository: AccountRepository,
    val localization: StringResolver,
    val carMapper: CarStateFactory,
    val bluetoothProvider: BleConnectionController,
    val realtimeDataProvider: BleStateStore,
    val networkProvider: ConnectivityMonitor,
    val resourcesProvider: UiResourceProvider,
    val settingsProvider: AppPreferences,
    state: CarSettingsState
) : BaseViewModel() {

    @JvmField val carId = ObservableField<Long?>(state.carId)
    @JvmField val successEvent = CarSelectionListener()
    @JvmField val errorEvent = CarSelectionListener()
    /** The settings are shown once the car's state is known. */
    @JvmField val settingsState = ObservableBoolean(false)
    @JvmField val carsLive = MutableLiveData<CarDetailView?>()
    @JvmField val carDetailLive = MutableLiveData<ActionButton?>()
    @JvmField val carsLoading = ObservableBoolean(false)
    var countDownTimer: CountDownTimer? = null

    private var cars: List<CarModel>? = null
    private var properties: CarPropertiesModel? = null
    /** The state last read from the server; a toggle that differs from it is a user change. */
    private var transporting: Boolean? = null

    private val transportToggle = ActionButton(
        localization.getText(R.string.item_in_action_menu_transportation), null, R.drawable.ic_car,
        ObservableBoolean(false), ObservableBoolean(false)
    )

    init {
        observe(carId) { updateServiceMode(false) }
        observe(transportToggle.enabled) { checked -> onToggle(checked) }
    }

    override fun onStart() {
        countDownTimer?.cancel()
        countDownTimer = TimeoutTimer(this, 5).start()
    }

    override fun onStop() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onCleared() {
        countDownTimer?.cancel()
    }

    override fun refresh() = updateServiceMode(true)

    override fun saveState(): Parcelable = CarSettingsState(carId.get())

    /** Loads the car list, then the car's properties; force skips the cached copies. */
    fun updateServiceMode(force: Boolean) {
        val id = carId.get() ?: return
        carsLoading.set(true)
        repository.syncAll(SettingsCallback(this, id, 0), force)
    }

    private fun onToggle(checked: Boolean) {
        val id = carId.get() ?: return
        if (transporting == null || transporting == checked) return
        transportToggle.inCooldown.set(true)
        val api = repository.melrorioApi
        CarDeleteAction(repository.authorizationProvider, repository.gson).execute(
            request = { if (checked) api.updateTransportSetting(id, TransportSettingModel()) else api.deleteTransportSetting(id) },
            callback = SettingsCallback(this, id, 2)
        )
    }

    /** Publishes the car and its toggle once both the list and the properties are there. */
    private fun publish() {
        val props = properties ?: return
        val view = carMapper.buildCarStateById(cars, props, null, null, null, false, false, false, null)
        carsLive.value = view
        transporting = props.transporting == true
        transportToggle.enabled.set(transporting == true)
        transportToggle.inCooldown.set(false)
        carDetailLive.value = transportToggle
        settingsState.set(true)
    }

    /** Answers of the screen's requests: kind 0 the car list, 1 the properties, 2 the toggle. */
    private class SettingsCallback(
        private val viewModel: CarSettingsViewModel,
        private val id: Long,
        private val kind: Int,
    ) : RestCallback() {
        override fun onCacheResult(data: Any?) = take(data)

        override fun onSuccess(response: ApiResponse<*>) {
            take(response.body)
            when (kind) {
                0 -> viewModel.repository.updateStatus(id, SettingsCallback(viewModel, id, 1), true)
                1 -> viewModel.carsLoading.set(false)
                else -> {
                    viewModel.successEvent.value = (response.body as? ActionResponse)?.message
                    viewModel.updateServiceMode(true)
                }
            }
        }

        override fun onError(e: Throwable) {
            viewModel.carsLoading.set(false)
            viewModel.errorEvent.value = e
            if (kind == 2) viewModel.publish()
        }

        private fun take(data: Any?) {
            @Suppress("UNCHECKED_CAST")
            when (kind) {
                0 -> (data as? List<CarModel>)?.let { viewModel.cars = it }
                1 -> (data as? CarPropertiesModel)?.let { viewModel.properties = it; viewModel.publish() }
            }
        }
    }
}
