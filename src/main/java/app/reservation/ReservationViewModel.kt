package app.reservation

import android.os.Parcelable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.auth.AppPreferences
import app.base.BaseViewModel
import app.ble.BleConnectionController
import app.car2.CarStateFactory
import app.car2.RequestRunner
import app.core.Localization
import app.media.AccountRepository
import app.repository.RefreshAction
import app.util.StateFlag
import app.util.ViewModelEvent
import app.events.CarSelectionListener
import capabilities.CarCapabilities
import com.prirotor.app.R
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.reservation.Reservation
import com.prirotor.app.entity.reservation.ReservationDataMapper
import com.prirotor.app.entity.reservation.ReservationLinkModel
import com.prirotor.app.entity.reservation.ReservationModel
import reservations.ReservationGroup

/**
 * The reservations screen (Koin definition 28): the user's reservations from GET reservations,
 * approved ones in [items] and pending ones in [secondaryItems], reloaded by a pull
 * ([refresh]); the action button asks for the reservation links (GET reservation/link, handed to
 * the screen through [linksEvent]); a tapped row makes the reserved car the active one
 * ([carSelectionListener] then carries its id); a row's menu hands its link to [selectEvent].
 */
class ReservationViewModel(
    @JvmField val repository: AccountRepository,
    val localization: Localization,
    val mapper: ReservationDataMapper,
    val carMapper: CarStateFactory,
    val settingsProvider: AppPreferences,
    val bluetoothProvider: BleConnectionController,
    group: ReservationGroup,
) : BaseViewModel() {

    /** The links request of the action button is running (the button is disabled meanwhile). */
    @JvmField val refreshing = ObservableBoolean(false)

    /** The list or a tapped row's car is loading. */
    @JvmField val loading = StateFlag(false)

    /** The text shown instead of the lists (no reservations), null while there are some. */
    @JvmField val summary = ObservableField<CharSequence?>()

    @JvmField val items = MutableLiveData<List<Reservation>?>()
    @JvmField val secondaryItems = MutableLiveData<List<Reservation>?>()

    /** Where the capabilities of a tapped row's car are fetched when none are stored. */
    @JvmField val carSource: AccountRepository = repository

    val carSelectionListener = ViewModelEvent<Long>()
    val linksEvent = ViewModelEvent<List<ReservationLinkModel>>()
    val selectEvent = ReservationSelectEvent()
    val loadingObserver = MutableLiveData<Boolean>()
    val errorObserver = MutableLiveData<String>()
    val emptyObserver = MutableLiveData<Boolean>()

    var reservations: List<ReservationModel>? = group.reservations
    var links: List<ReservationLinkModel>? = group.links

    val loadingState: StateFlag
        get() = loading

    init {
        if (reservations != null) showReservations(reservations) else load()
    }

    /** GET reservations (all of the user's, also those not made in the app). */
    fun load() {
        setLoading(true)
        RequestRunner(repository.service, repository.dispatcher).execute(
            request = RefreshAction(repository, 0),
            callback = RefreshCallback(this, 0),
        )
    }

    override fun refresh() = load()

    fun setLoading(value: Boolean) {
        loading.set(value)
        loadingObserver.postValue(value)
    }

    /** Splits the reservations into approved (the first list) and pending (the second) rows. */
    fun showReservations(models: List<ReservationModel>?) {
        reservations = models
        val rows = mapper.map(models ?: emptyList(), localization, this)
        val (pending, other) = models.orEmpty().zip(rows).partition { it.first.state == ReservationModel.State.Pending }
        items.postValue(other.map { it.second }.ifEmpty { null })
        secondaryItems.postValue(pending.map { it.second }.ifEmpty { null })
        summary.set(if (rows.isEmpty()) localization.getText(R.string.reservations_empty) else null)
        emptyObserver.postValue(rows.isEmpty())
    }

    fun showError(e: Throwable) {
        errorObserver.postValue(e.message ?: localization.get(R.string.label_network_error))
    }

    /** The reserved car of reservation [reservationId] among [cars], null when it is not one of them. */
    fun findCar(reservationId: Long, cars: List<CarModel>?): CarModel? {
        val carId = reservations?.firstOrNull { it.idReservation == reservationId }?.idCar ?: return null
        return cars?.firstOrNull { it.carId == carId }
    }

    override fun saveState(): Parcelable = ReservationGroup(reservations, links)

    companion object {
        /**
         * Makes [car] the active car with its [capabilities] (as picking it in the cars list does),
         * then tells the screen through carSelectionListener. The box of another active car is
         * disconnected first.
         */
        @JvmStatic
        fun applyCapabilities(viewModel: ReservationViewModel, car: CarModel, capabilities: CarCapabilities?) {
            val view = viewModel.carMapper.buildCarList(listOf(car), null).firstOrNull() ?: return
            val apply = {
                viewModel.settingsProvider.let { preferences ->
                    preferences.activeCarId = view.carId
                    preferences.activeCarName = view.singleLineName?.toString()
                    preferences.activeCarBoxInfo = view.boxInfo
                    preferences.activeCarCapabilities = capabilities
                    preferences.activeCarNeedsInspection = view.needsInspection
                    preferences.activeCarRequestsTakeover = view.requestsTakeover
                }
                viewModel.carSelectionListener.post(view.carId)
            }
            val activeCarId = viewModel.settingsProvider.activeCarId
            if (activeCarId != null && activeCarId != view.carId) {
                viewModel.bluetoothProvider.disconnect(false, apply)
            } else {
                apply()
            }
        }
    }
}

/** A row's menu: the reservation's link, for the screen to open. */
class ReservationSelectEvent : CarSelectionListener() {
    fun selectReservation(reservation: Reservation) = setValue(reservation.link)
}
