/*
 * Backs a trip-settings screen for one car. Its ObservableValue fields hold screen state, seeded
 * from a TalveVanUiState and copied back into one by saveState. load sends three requests for the
 * car, and save sends one update built from the loaded settings and the selected list positions;
 * each request is paired with a TalveVanCallback of the same kind number. Observers on tripId,
 * settings, sectionsB and sectionsA are attached in init.
 */
package app.talvevan

import android.os.Handler
import android.os.Looper
import app.auth.AuthorizationProvider
import app.auth.StringResolver
import app.base.BaseViewModel
import app.binding.BindingCallback
import app.events.CarSelectionListener
import app.media.AccountRepository
import app.talvevan.ObservableFlag
import app.observable.ObservableValue
import app.util.ifAllNotNull
import app.util.observe
import com.prirotor.app.R
import com.prirotor.app.entity.TalveVan.TripsSettingsModel
import app.car2.CarDeleteAction
import com.prirotor.app.entity.codelist.CodeListItemModel
import com.prirotor.app.entity.driver.DriverModel
import com.prirotor.app.entity.rest.TripSettingBodyModel

class TalveVanViewModel(
    val repository: AccountRepository,
    authorizationProvider: AuthorizationProvider,
    val localization: StringResolver,
    uiState: TalveVanUiState
) : BaseViewModel() {

    // Ui State bindables
    val tripId = ObservableValue<Long?>(uiState.tripId)
    val title = ObservableValue<CharSequence?>(uiState.title)
    val subtitle = ObservableValue<CharSequence?>(uiState.subtitle)
    val firstItems = ObservableValue<ArrayList<*>?>(uiState.firstItems)
    /**
     * save uses this as the selected position in sectionsA, not as a size.
     */
    val firstCount = ObservableValue<Int?>(uiState.firstCount)
    val secondItems = ObservableValue<ArrayList<*>?>(uiState.secondItems)
    /**
     * save uses this as the selected position in sectionsB.
     */
    val secondCount = ObservableValue<Int?>(uiState.secondCount)
    val thirdItems = ObservableValue<ArrayList<*>?>(uiState.thirdItems)
    val thirdCount = ObservableValue<Int?>(uiState.thirdCount)
    val settings = ObservableValue<TripsSettingsModel?>(uiState.settings)
    val sectionsA = ObservableValue<List<*>?>(uiState.sectionsA)
    val sectionsB = ObservableValue<List<*>?>(uiState.sectionsB)


    // UI Listeners
    val saveEvent = CarSelectionListener()
    val cancelEvent = CarSelectionListener()
    val deleteEvent = CarSelectionListener()
    val errorEvent = CarSelectionListener()

    /**
     * load and save set this to true before their requests go out.
     */
    val isLoading = ObservableFlag(false)


    /**
     * Property initializers run before the init block below, so both sources and bindingListener
     * receive this view model before the observers are attached.
     */
    val firstSource = TalveVanSource(this, 0)

    val bindingListener = BindingCallback(this, 8)

    val secondSource = TalveVanSource(this, 1)

    /**
     * The arguments are positional, so their order must follow the TalveVanUiState constructor, or
     * a restored screen gets values in the wrong fields.
     */
    override fun saveState() = TalveVanUiState(
        tripId.value,
        title.value,
        subtitle.value,
        firstItems.value,
        firstCount.value,
        secondItems.value,
        secondCount.value,
        thirdItems.value,
        thirdCount.value,
        settings.value,
        sectionsA.value,
        sectionsB.value
    )

    init {
        // This replaces any thirdItems restored from uiState, so the five menu labels are rebuilt
        // every time the view model is created.
        thirdItems.set(ArrayList<CharSequence>().apply {
            add(localization.getText2(R.string.item_in_action_menu_above))
            add(localization.getText2(R.string.item_in_action_menu_leasing))
            add(localization.getText2(R.string.item_in_action_menu_car_pool))
            add(localization.getText2(R.string.item_in_action_menu_transportation))
            add(localization.getText2(R.string.trip_type_shared_text))
        })
        observe(tripId, TalveVanObserver(this, 0))
        observe(settings, TalveVanObserver(this, 1))
        observe(sectionsB, TalveVanObserver(this, 2))
        observe(sectionsA, TalveVanObserver(this, 3))
    }

    fun validateAll() {
        // TalveVanUpdate kind 0 is handed to ifAllNotNull together with settings, sectionsB and
        // sectionsA, so validation depends on all three being loaded.
        ifAllNotNull(settings.value, sectionsB.value, sectionsA.value, TalveVanUpdate(this, 0))
    }

    override fun scheduleRefresh() {
        // TalveVanRunnable kind 1 runs on the main thread about 50 ms later, whichever thread
        // calls this.
        Handler(Looper.getMainLooper()).postDelayed(TalveVanRunnable(this, 1), 50)
    }

    /** Loads the car's trip settings, its drivers and its code list (TalveVanObserver 0). */
    fun load(carId: Long) {
        isLoading.set(true)
        // One action instance serves all three requests, and task kinds 0, 1 and 2 pair with
        // callbacks of the same number.
        val action = CarDeleteAction(repository.authorizationProvider, repository.gson)
        action.execute(request = TalveVanTask(repository, carId, 0), callback = TalveVanCallback(this, 0))
        action.execute(request = TalveVanTask(repository, carId, 1), callback = TalveVanCallback(this, 1))
        action.execute(request = TalveVanTask(repository, carId, 2), callback = TalveVanCallback(this, 2))
    }

    /**
     * Sends the chosen driver, code list value and purpose (PUT cars/{id}/rideSetting); a choice
     * not made keeps the loaded one, and validTo is sent back as loaded. saveEvent follows success.
     */
    fun save() {
        // Without a trip id, nothing is sent and isLoading is left unchanged.
        val carId = tripId.value ?: return
        val loaded = settings.value
        // getOrNull yields null for a missing or out-of-range index, so the loaded value is used
        // instead; an element of another type fails the cast with ClassCastException.
        val driver = secondCount.value?.let { sectionsB.value?.getOrNull(it) as DriverModel? }
        val column = firstCount.value?.let { sectionsA.value?.getOrNull(it) as CodeListItemModel? }
        // Example: with secondCount 2 and only two drivers, getOrNull gives null and the loaded
        // idTabUserDriver is sent; a code list value of "abc" fails toLongOrNull, so the loaded
        // idGeneralColumn is sent.
        val body = TripSettingBodyModel(
            driver?.idUser ?: loaded?.idTabUserDriver,
            subtitle.value?.toString(),
            column?.value?.toLongOrNull() ?: loaded?.idGeneralColumn,
            loaded?.validTo
        )
        // isLoading is raised only after the body is built, just before the request.
        isLoading.set(true)
        CarDeleteAction(repository.authorizationProvider, repository.gson)
            .execute(request = TalveVanTask(repository, carId, 3, body), callback = TalveVanCallback(this, 3))
    }

    fun cancel() {
        // Cancelling sends no request and only fires cancelEvent with a null value.
        cancelEvent.setValue(null)
    }

}
