/*
 * Drives the car inspection photo screen. It restores inspection state, loads the defects,
 * requirements, photo set and car properties through the repository, and turns them into the
 * LiveData lists and flags the screen reads. The loads guard against duplicate requests with the
 * shared lock, the atomic flags or a loading flag. Photo statuses live in the DetailModel items of
 * photosLiveData: buildPhotoMaps copies them into photosState for saveState, and updateButtons
 * derives the title, subtitle and submit flag from them. onStart subscribes to the network,
 * realtime and Bluetooth sources and starts the poll timer, and onStop undoes each of these.
 */
package app.inspect

import android.os.CountDownTimer
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.agreements.AgreementItem
import app.auth.CommandSender
import app.auth.ConnectivityMonitor
import app.auth.StringResolver
import app.ble.BleConnectionController
import app.ble.BleDataListener
import app.ble.BleStateStore
import app.callbacks.DataSyncCallback
import app.car2.CarStateFactory
import app.car2.RequestRunner
import app.cars.TimeoutTimer
import app.coroutines.AppDispatchers
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import app.defects.DefectContext
import app.defects.DefectItem
import app.defects.DefectItemMapper
import app.defects.DetailModel
import app.media.AccountRepository
import app.util.BaseViewModel
import app.util.RepositoryCall
import app.util.RepositoryIdCall
import app.util.SettingsProvider
import app.util.StateField
import app.util.StateFlag
import app.util.ViewModelEvent
import app.util.addObserver
import app.util.ifAllNotNull
import com.prirotor.app.R
import com.prirotor.app.entity.photo.LocalPhotoModel
import com.prirotor.app.entity.photo.PhotoView.PhotoStatus
import com.prirotor.app.entity.requirements.LocalAgreementModel
import com.prirotor.app.entity.requirements.RequirementsMapper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import app.status.PhotoStatusSet
import app.car2.CarDetailView

/**
 * It implements DefectContext and BleDataListener so the defect list and the Bluetooth state store
 * can call back into it. uiState seeds the restored StateFields below, so a recreated instance
 * resumes from what saveState returned.
 */
class PhotoViewModel(
    val repository: AccountRepository,
    val settingsProvider: SettingsProvider,
    val defectMapper: DefectItemMapper,
    val requirementsMapper: RequirementsMapper,
    val realtimeDataProvider: BleStateStore,
    val commandProvider: CommandSender,
    val networkProvider: ConnectivityMonitor,
    val carMapper: CarStateFactory,
    val bluetoothProvider: BleConnectionController,
    val localization: StringResolver,
    uiState: InspectionSavedState,
) : BaseViewModel(), DefectContext, BleDataListener {

    /**
     * Replaced on every onStart and loadCar call. The old timer is cancelled first, so only the
     * latest one is tracked and running.
     */
    var pollTimer: CountDownTimer? = null

    /**
     * Shared monitor for loadPhotoSet, syncPhotos, loadRequirementsData and uploadTakenPhotos, so
     * checking an id or a loading flag and starting the request happen as one step. synchronized
     * is reentrant, so uploadTakenPhotos can call loadPhotoSet while holding it.
     */
    val lock = Any()

    val defectsState = StateField(uiState.defects)
    val requirementsState = StateField(uiState.requirements)
    val inspectionIdState = StateField(uiState.inspectionId)
    val readOnlyState = StateFlag(uiState.readOnly)
    val photoSetIdState = StateField(uiState.photoSetId)
    val photosState = StateField(uiState.photos)
    val agreementsState = StateField(uiState.agreements)
    val capturingPhotoIdState = StateField(uiState.capturingPhotoId)
    /**
     * Restored from the saved submitted value. updateButtons reads it only when every photo is
     * UPLOADED.
     */
    val canSubmitState = StateFlag(uiState.submitted)
    val carPropertiesState = StateField(uiState.car)
    val loadingState = StateFlag(false)
    val carLoadingState = StateFlag(false)
    val photosLoadingState = StateFlag(false)
    val requirementsLoadingState = StateFlag(false)
    val uploadingState = StateFlag(false)
    val errorState = StateFlag(false)
    val submitEnabledState = StateFlag(false)
    val titleText = StateField<CharSequence?>(null)
    val subtitleText = StateField<CharSequence?>(null)
    val defectSelectEvent = ViewModelEvent<Any?>()
    val defectRemoveEvent = ViewModelEvent<Any?>()
    val defectEditEvent = ViewModelEvent<DefectItem>()
    val defectDeleteEvent = ViewModelEvent<DefectItem>()
    val retakeEvent = ViewModelEvent<Any?>()
    val navigateEvent = ViewModelEvent<Any?>()
    val snackbarEvent = ViewModelEvent<Any?>()
    val dialogEvent = ViewModelEvent<Any?>()
    val finishEvent = ViewModelEvent<DetailModel>()
    val errorEvent = ViewModelEvent<Throwable>()
    val photoSetLiveData = MutableLiveData<List<DefectItem>>()
    val agreementsLiveData = MutableLiveData<List<AgreementItem>>()
    val photosLiveData = MutableLiveData<List<DetailModel>>()
    val defectsLiveData = MutableLiveData<List<PhotoStatusSet>>()
    val carLiveData = MutableLiveData<CarDetailView>()
    /**
     * Set to true when a defects or requirements request starts. Together with lock, they keep a
     * second request for the same data from starting.
     */
    val isLoadingDefects = AtomicBoolean(false)
    val isLoadingRequirements = AtomicBoolean(false)

    init {
        AtomicBoolean(false)
    }

    val retryCallback = PhotoViewModelObserver(this, 1)
    val pendingCounter = StateField(0)

    init {
        addObserver(loadingState, PhotoViewModelObserver(this, 2))

        // The stored preference is read only when no set is cached, and -1 is the default when
        // none was saved.
        if (settingsProvider.currentPhotoSet == null) {
            settingsProvider.currentPhotoSet = settingsProvider.preferences.getLong("CurrentPhotoSet", -1L)
        }

        // Only positive ids count, so a stored -1 or 0 becomes null. Example: -1 → null, and
        // uploadTakenPhotos will then call loadPhotoSet to request a set.
        photoSetIdState.update(
            settingsProvider.currentPhotoSet?.takeIf { it > 0L }
        )

        addObserver(inspectionIdState, PhotoViewModelObserver(this, 3))
        addObserver(carPropertiesState, PhotoViewModelObserver(this, 4))

        // Both launch coroutines on the IO dispatcher, so init returns before any state is
        // computed.
        updateUiState()
        refreshState()
    }

    /**
     * Returns true when every photo's status is in value. With a null or empty photo list, it
     * instead answers whether the requirements list no photos. Example: statuses [UPLOADED,
     * UPLOADED] checked against [UPLOADED] give true, and an empty list with requirements.photo
     * null also gives true.
     */
    fun allInListMatch(value: List<PhotoStatus>): Boolean {
        val photos = photosLiveData.value
        if (photos != null) {
            val items = photos.ifEmpty { null }
            if (items != null) {
                return items.all { it.status.value in value }
            }
        }
        return requirementsState.value?.photo.isNullOrEmpty()
    }

    /**
     * Unlike allInListMatch, a null or empty photo list always gives false. Example: [ERROR]
     * checked against [] is false.
     */
    fun anyInListMatch(value: List<PhotoStatus>): Boolean {
        val photos = photosLiveData.value
        if (photos != null) {
            val items = photos.ifEmpty { null }
            if (items != null) {
                return items.any { it.status.value in value }
            }
        }
        return false
    }

    override fun onDefectSelected(defect: DefectItem) {
        defectEditEvent.post(defect)
    }

    override fun onDefectEdit(defect: DefectItem) {
        defectDeleteEvent.post(defect)
    }

    override fun onResume() {
        refreshState()
    }

    override fun onPause() {
    }

    /**
     * Captures the current value of each restored state. canSubmitState goes into the slot that is
     * read back as uiState.submitted.
     */
    override fun saveState(): Parcelable {
        return InspectionSavedState(
            inspectionIdState.value,
            readOnlyState.value,
            defectsState.value,
            requirementsState.value,
            photoSetIdState.value,
            photosState.value,
            agreementsState.value,
            capturingPhotoIdState.value,
            carPropertiesState.value,
            canSubmitState.value
        )
    }

    /**
     * Saves the maps with resetUploading true, so a photo stored mid-upload is kept as PENDING. It
     * then removes every listener and subscription that onStart added and cancels the timer.
     */
    override fun onStop() {
        buildPhotoMaps(true)
        networkProvider.removeListener(retryCallback)
        realtimeDataProvider.removeListener(this)
        bluetoothProvider.unsubscribe()
        pollTimer?.cancel()
    }

    override fun onStart() {
        pollTimer?.cancel()
        pollTimer = TimeoutTimer(this, 1).start()
        networkProvider.addListener(retryCallback)
        realtimeDataProvider.addListener(this)
        bluetoothProvider.subscribe()
    }

    /**
     * Runs after a capture. With no capture id pending, it reloads everything: it snapshots the
     * maps and forces defects and requirements to reload, and clearing the car properties makes
     * loadCar(false) fetch them again. With an id, it marks that photo TAKEN if its file exists,
     * else PENDING.
     */
    fun handleSelectedPhotoChanged() {
        val selected = capturingPhotoIdState
        val selectedId = selected.value
        if (selectedId == null) {
            buildPhotoMaps(false)
            carPropertiesState.update(null)
            syncPhotos(true)
            loadCar(false)
        } else {
            val photo = photosState.value?.get(selectedId)
            val file = photo?.uri?.path?.let { File(it) }
            // Example: a uri path naming an existing file gives TAKEN, and a missing photo entry
            // changes nothing.
            photo?.status = if (file != null && file.exists()) PhotoStatus.TAKEN else PhotoStatus.PENDING
        }
        // The id is cleared in both branches, so the next call without a new capture takes the
        // reload path.
        selected.update(null)
        updateUiState()
    }

    /**
     * Requests a photo set only while none is known. The result goes to InspectionCallback kind 0.
     */
    fun loadPhotoSet() {
        synchronized(lock) {
            if (photoSetIdState.value == null) {
                val callback = InspectionCallback(this, 0)
                RequestRunner(repository.service, repository.dispatcher)
                    .execute(request = RepositoryCall(repository, 7), callback = callback)
            }
        }
    }

    /**
     * Without forceRefresh, a cached car only triggers refreshState. Otherwise a load starts
     * unless carLoadingState is already set, and a missing inspection id clears the car. The poll
     * timer restarts in every case.
     */
    fun loadCar(forceRefresh: Boolean) {
        val car = carPropertiesState
        if (!forceRefresh && car.value != null) {
            refreshState()
        } else {
            val loading = carLoadingState
            if (!loading.value) {
                val id = inspectionIdState.value
                if (id != null) {
                    loading.update(true)
                    repository.loadCarProperties(id, InspectionCallback(this, 5), forceRefresh)
                } else {
                    car.update(null)
                }
            }
        }
        pollTimer?.cancel()
        pollTimer = TimeoutTimer(this, 1).start()
    }

    /**
     * Defects and requirements are handled independently. Each half reuses its cached value unless
     * fullRefresh is true or that value is null, and a missing inspection id makes both loads do
     * nothing.
     */
    fun syncPhotos(fullRefresh: Boolean) {
        if (defectsState.value != null && !fullRefresh) {
            updateUiState()
        } else {
            synchronized(lock) {
                if (!isLoadingDefects.get()) {
                    inspectionIdState.value?.let {
                        isLoadingDefects.set(true)
                        loadingState.update(true)
                        repository.loadDefects(it, InspectionCallback(this, 1))
                    }
                }
            }
        }
        if (requirementsState.value != null && !fullRefresh) {
            updateUiState()
        } else {
            loadRequirementsData()
        }
    }

    fun loadRequirementsData() {
        synchronized(lock) {
            if (!isLoadingRequirements.get()) {
                inspectionIdState.value?.let {
                    isLoadingRequirements.set(true)
                    loadingState.update(true)
                    val callback = InspectionCallback(this, 2)
                    // The readOnly flag picks which repository call kind is sent. Both kinds
                    // report to InspectionCallback kind 2.
                    if (readOnlyState.value) {
                        RequestRunner(repository.service, repository.dispatcher)
                            .execute(request = RepositoryIdCall(repository, it, 10), callback = callback)
                    } else {
                        RequestRunner(repository.service, repository.dispatcher)
                            .execute(request = RepositoryIdCall(repository, it, 3), callback = callback)
                    }
                }
            }
        }
    }

    fun refreshState() {
        // Each call creates a new scope on the IO dispatcher and runs LoadStateTask in it.
        // updateUiState does the same with UpdateStateTask.
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.io), block = LoadStateTask(this, null))
    }

    fun updateUiState() {
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.io), block = UpdateStateTask(this, null))
    }

    /**
     * Copies photo and agreement items into id-keyed maps for saveState. Items without an id are
     * skipped, and a null status is stored as PENDING. Example: id 7 with status UPLOADING becomes
     * 7L → PENDING when resetUploading is true. Each map is replaced only when its LiveData holds
     * a value.
     */
    fun buildPhotoMaps(resetUploading: Boolean) {
        photosLiveData.value?.let { items ->
            val map = HashMap<Long, LocalPhotoModel>()
            for (item in items) {
                val id = item.id ?: continue
                var status = item.status.value ?: PhotoStatus.PENDING
                if (resetUploading && status == PhotoStatus.UPLOADING) {
                    status = PhotoStatus.PENDING
                }
                map[id.toLong()] = LocalPhotoModel(status, item.uri.value)
            }
            photosState.update(map)
        }
        agreementsLiveData.value?.let { items ->
            val map = HashMap<Long, LocalAgreementModel>()
            for (item in items) {
                val id = item.id ?: continue
                map[id.toLong()] = LocalAgreementModel(item.state)
            }
            agreementsState.update(map)
        }
    }

    /**
     * Derives the subtitle, the title and the submit flag from the photo statuses. The branches
     * are ordered so UPLOADING outranks ERROR, which outranks PENDING.
     */
    fun updateButtons() {
        subtitleText.update(
            localization.getText(when {
                anyInListMatch(listOf(PhotoStatus.UPLOADING)) -> R.string.label_bottom_transferring
                anyInListMatch(listOf(PhotoStatus.ERROR)) -> R.string.label_bottom_error
                readOnlyState.value -> R.string.label_bottom_photo_not_ready
                else -> R.string.label_bottom_photo_ready
            })
        )
        // Example: statuses [UPLOADING, ERROR] show the uploading title, [UPLOADED, UPLOADED] show
        // uploaded, and an empty list gives null.
        titleText.update(
            when {
                anyInListMatch(listOf(PhotoStatus.UPLOADING)) -> localization.getText(R.string.label_status_uploading)
                anyInListMatch(listOf(PhotoStatus.ERROR)) -> localization.getText(R.string.label_status_error)
                anyInListMatch(listOf(PhotoStatus.PENDING)) -> localization.getText(R.string.label_status_pending)
                photosLiveData.value?.isNotEmpty() == true && allInListMatch(listOf(PhotoStatus.UPLOADED)) -> {
                    localization.getText(R.string.label_status_uploaded)
                }
                else -> null
            }
        )
        // Read-only inspections and failed uploads keep the button enabled
        submitEnabledState.update(
            when {
                // Loading disables submit even for read-only inspections, and readOnly wins before
                // any photo status is checked. Example: not loading, not read-only, with statuses
                // [UPLOADED, ERROR] gives true, while [UPLOADED, UPLOADED] gives canSubmitState.
                loadingState.value -> false
                readOnlyState.value -> true
                anyInListMatch(listOf(PhotoStatus.UPLOADING, PhotoStatus.PENDING)) -> false
                anyInListMatch(listOf(PhotoStatus.ERROR)) -> true
                // With no photos, allInListMatch falls back to the requirements. An inspection
                // requiring no photos therefore submits once canSubmitState is true.
                allInListMatch(listOf(PhotoStatus.UPLOADED)) -> canSubmitState.value
                else -> false
            }
        )
    }

    /**
     * Hands each TAKEN photo to ifAllNotNull with the set id, photo id, uri and a DataSyncCallback
     * of kind 2. Without a photo set, it requests one instead and uploads nothing in that call.
     */
    fun uploadTakenPhotos() {
        synchronized(lock) {
            if (photoSetIdState.value != null) {
                photosLiveData.value?.forEach { item ->
                    if (item.status.value == PhotoStatus.TAKEN) {
                        ifAllNotNull(
                            photoSetIdState.value,
                            item.id,
                            item.uri.value,
                            DataSyncCallback(2, item, this)
                        )
                    }
                }
            } else {
                loadPhotoSet()
            }
        }
    }

    init {
        // The defects and the requirements are mapped into the lists when they arrive, and the
        // photos taken are uploaded once there is a photo set.
        addObserver(defectsState, PhotoViewModelObserver(this, 5))
        addObserver(requirementsState, PhotoViewModelObserver(this, 5))
        addObserver(photoSetIdState, PhotoViewModelObserver(this, 6))
    }

    // The names the fragment, its observers and the binding use for these states: the car's id,
    // whether this is the takeover (else the return), the photo set the photos go into, and the
    // requirements' loading flag.
    val carId get() = inspectionIdState
    /**
     * carId and photoSetIdLive both return inspectionIdState, and takeoverMode, isBusyState and
     * finalStep all return readOnlyState.
     */
    val photoSetIdLive get() = inspectionIdState
    val takeoverMode get() = readOnlyState
    val isBusyState get() = readOnlyState
    val finalStep get() = readOnlyState
    val targetId get() = photoSetIdState
    val isLoadingPhotos get() = isLoadingRequirements
    val defectItemMapper get() = defectMapper
    val carCommands get() = commandProvider

    // What the screen (InspectionDetailBinding) shows.
    val submitText get() = subtitleText
    val message get() = titleText
    val submitEnabled get() = submitEnabledState
    val sending get() = loadingState
    val actionBusy get() = photosLoadingState
    val detailsHidden get() = requirementsLoadingState
    val optionsHidden get() = uploadingState
    val photosHidden get() = errorState
    val details get() = photoSetLiveData
    val options get() = agreementsLiveData
    val photos get() = photosLiveData
    val summary get() = defectsLiveData
    val car get() = carLiveData

    /** A photo's upload ended (InspectObserver 1 keeps its status in the photo's status file). */
    val photoSetEvent get() = finishEvent

    /** Submitting the return with photos not taken yet shows the photo hint (PhotoObserver 0). */
    val showPendingPhotos get() = dialogEvent

    /**
     * These use the names the fragment and binding call, and each forwards to the method on its
     * right.
     */
    fun anyPhotoIn(value: List<PhotoStatus>) = anyInListMatch(value)

    fun allPhotosIn(value: List<PhotoStatus>) = allInListMatch(value)

    fun uploadPhotos() = uploadTakenPhotos()

    /**
     * Only sets the flag. ResultCallback kind 0 clears it when uploads end.
     */
    fun showLoading() = loadingState.update(true)

    /** After a capture (ViewModelCallback 0): the photo's file decides its status. */
    fun reload() = handleSelectedPhotoChanged()

    /** After a capture: the photos taken are uploaded. */
    fun updateState() = uploadTakenPhotos()

    /** The car's values from Bluetooth changed: the car's state is built again. */
    override fun onChanged() = refreshState()

    /** A photo row was clicked: the camera is asked for that photo (PhotoObserver 1). */
    fun takePhoto(photo: DetailModel) {
        // The maps are saved before the capture id is set, so saveState holds the current statuses
        // while the camera is open. handleSelectedPhotoChanged later reads and clears the id.
        buildPhotoMaps(false)
        capturingPhotoIdState.update(photo.id)
        navigateEvent.post(photo)
    }
}
