/*
 * Holds the car list screen's state: flags, one-shot events, the car LiveData and three observable
 * fields seeded from a saved CarList. The constructor attaches callbacks to carsState and
 * searchState, then calls loadCars(false). loadCars asks the repository for all cars through a
 * kind-0 RestCallbackHandler and arms a kind-0 TimeoutTimer, which calls loadCars(true) after 30
 * seconds and so arms the next timer, until onCleared cancels it. fetchCar loads a single car, and
 * saveState packs the three fields back into a CarList.
 */
package app.cars

import kotlinx.coroutines.Dispatchers
import android.os.CountDownTimer
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.auth.FavoritesProvider
import app.auth.SettingsProvider
import app.ble.BleConnectionController
import app.car2.CarStateFactory
import app.car2.CarView
import app.core.BaseViewModel
import app.event.AppEvent
import app.media.AccountRepository
import app.util.ObservableUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.cars.StateLambda as CarRequestCallback
import app.cars.ViewModelCallback as CarListListener
import com.prirotor.app.entity.car.CarModel

class CarListViewModel(
    val repository: AccountRepository,
    val carMapper: CarStateFactory,
    val settingsProvider: SettingsProvider,
    val bluetoothProvider: BleConnectionController,
    val favoritesProvider: FavoritesProvider,
    val args: CarsFragmentArgs,
    uiState: CarList,
) : BaseViewModel() {

    @JvmField val loading = ObservableBoolean(false)
    @JvmField val refreshing = ObservableBoolean(false)
    /**
     * Holds the pending reload timer, and loadCars cancels the old one before storing a new one.
     */
    var refreshTimer: CountDownTimer? = null

    val openCarEvent = AppEvent<CarView>()
    val closeEvent = AppEvent<Any?>()
    val messageEvent = AppEvent<Any?>()
    val selectEvent = AppEvent<Any?>()
    val scrollEvent = AppEvent<Any?>()
    val retryEvent = AppEvent<Any?>()
    val refreshEvent = AppEvent<Any?>()
    val errorEvent = AppEvent<Throwable>()
    val carsLiveData = MutableLiveData<List<CarView>>()
    val statusLiveData = MutableLiveData<Any?>()
    val carsState = ObservableField<List<CarModel>?>(uiState.cars)
    val searchState = ObservableField<CharSequence?>(uiState.title)
    val filterState = ObservableBoolean(uiState.enabled)

    val loadingEvent = AppEvent<Boolean>()

    val changeListener = CarListListener(this, 1)

    /** The names the list's binding, row menu and deferred calls use for the members above. */
    @JvmField val dashboardArgs: CarsFragmentArgs = args
    /**
     * Each alias holds the same object as the member it names, so both names refer to one
     * instance.
     */
    @JvmField val settingsListener = closeEvent
    @JvmField val detailListener = errorEvent
    @JvmField val pageListener = messageEvent
    @JvmField val inspectListener = scrollEvent
    @JvmField val carEvent = loadingEvent
    @JvmField val cars = carsLiveData
    val onDataChanged: CarListListener
        get() = changeListener

    /**
     * When uiState already carried cars, carsState.b is non-null here and this first loadCars
     * sends no request; it only arms the timer.
     */
    init {
        ObservableUtils.observe(carsState, CarListListener(this, 2))
        ObservableUtils.observe(searchState, CarListListener(this, 3))
        loadCars(false)
    }

    /**
     * Favorites come straight from the provider when it already holds them; otherwise loadAll runs
     * in a coroutine on Dispatchers.b with the same kind-0 listener. After that, the cars load is
     * forced whatever carsState holds.
     */
    override fun refresh() {
        val listener = CarListListener(this, 0)
        val favoriteModels = favoritesProvider.favoriteModels
        if (favoriteModels != null)
            listener.invoke(favoriteModels)
        else {
            CoroutineScope(Dispatchers.b).launch {
                favoritesProvider.loadAll(listener)
            }
        }
        carsState.e(null)
        loadCars(true)
    }

    fun fetchCar(car: CarView, event: AppEvent<Unit>?) {
        refreshing.e(true)
        val id = car.id
        // The callback keeps the car and the event, so the single-car response is handled against
        // the car the user picked.
        val callback = CarRequestCallback(this, car, event, 0)
        repository.loadCar(id, callback)
    }

    /** Picks [car] (fetchCar); [listener] is the event to fire for it, null opens its dashboard. */
    fun openCar(car: CarView, listener: AppEvent<Unit>?) = fetchCar(car, listener)

    /**
     * Takes the same path as openCar.
     */
    fun selectCar(car: CarView, listener: AppEvent<Unit>?) = fetchCar(car, listener)

    /**
     * With force false, a fetch runs only if carsState.b is null. For example, loadCars(false)
     * with cars already present sends no request but still restarts the 30-second timer, and when
     * that timer ends it calls loadCars(true).
     */
    fun loadCars(force: Boolean) {
        if (carsState.b == null || force) {
            loading.e(true)
            val callback = RestCallbackHandler(this, 0)
            repository.loadAll(callback, force)
        }
        // Schedule the next automatic reload
        refreshTimer?.cancel()
        refreshTimer = TimeoutTimer(this, 0).start()
    }

    override fun onCleared() {
        // This stops a pending timer from calling loadCars on a view model that has been cleared.
        refreshTimer?.cancel()
    }

    /**
     * The arguments follow the order in which the constructor reads uiState: cars, title, enabled.
     */
    override fun saveState(): Parcelable = CarList(carsState.b, searchState.b, filterState.b)
}
