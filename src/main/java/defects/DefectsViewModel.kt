/*
 * Keeps the defects screen state: the selected car id, the raw defects from REST and the mapped
 * list items, plus the loading flags and one-shot events the fragment observes. When no defects
 * are held, loadDefects fetches them through AccountRepository with DefectsCallback, and the
 * callback writes them back into responseDefects. Held defects are mapped on a background
 * dispatcher into defectItems. saveState packs carIdState and responseDefects into DefectsUiState,
 * and the constructor restores them from it.
 */
package defects

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import binding.ObservableFlag
import binding.ObservableValue
import coroutines.AppDispatchers
import coroutines.CoroutineLauncher
import coroutines.CoroutineScopes
import defectitems.DefectItem
import app.defects.DefectItemMapper
import events.CarSelectionListener
import listeners.DefectContext
import app.auth.StringResolver
import app.media.AccountRepository
import util.observe
import viewmodel.BaseViewModel

class DefectsViewModel(

    val repository: AccountRepository,
    localization: StringResolver,
    val defectMapper: DefectItemMapper,
    uiState: DefectsUiState

) : BaseViewModel(), DefectContext
{
    val carIdState = ObservableValue(uiState.carId)
    val isLoading = ObservableFlag(false)
    val isLinkLoading = ObservableFlag(false)
    // Set to whether the mapped list is empty: 0 defects give true and 3 give false.
    val isScreenReady = ObservableFlag(true)
    val defectSelectedEvent = CarSelectionListener()
    val editDefectEvent = CarSelectionListener()
    val newDefectLinkEvent = CarSelectionListener()
    val errorEvent = CarSelectionListener()
    val defectItems = MutableLiveData<List<DefectItem>>()
    val responseDefects = ObservableValue(uiState.defects)

    init
    {
        observe(carIdState, ItemSource(this, 0))
        // Defects that arrive are mapped into the list.
        observe(responseDefects, ItemSource(this, 1))
    }

    override fun onDefectSelected(defect: DefectItem)
    {
        defectSelectedEvent.value = defect
    }

    override fun onDefectEdit(defect: DefectItem)
    {
        editDefectEvent.value = defect
    }

    override fun saveState(): Parcelable =
        DefectsUiState(carIdState.value, responseDefects.value)

    override fun refresh()
    {
        // Clearing the held defects first makes loadDefects take the fetch path instead of
        // remapping.
        responseDefects.set(null)
        loadDefects()
    }

    fun loadDefects()
    {
        if (responseDefects.value == null)
        {
            val carId = carIdState.value
            // Without a car id nothing is requested and isLoading stays as it was.
            if (carId != null)
            {
                isLoading.set(true)
                val callback = DefectsCallback(this, 0)
                repository.fetchItem(carId, callback)
            }
        }
        else
        {
            // Defects are already loaded, only map them to list items again.
            CoroutineLauncher.launch(CoroutineScopes.scopeOf(AppDispatchers.background)) {
                val defects = responseDefects.value
                if (defects != null)
                {
                    // postValue is used because this block runs off the main thread.
                    defectItems.postValue(defectMapper.map(defects, this@DefectsViewModel))
                    isScreenReady.set(defects.isEmpty())
                    isLoading.set(false)
                }
            }
        }
    }

    /** The driver asks to report a new defect: the link to its form is requested (DefectsCallback 1). */
    fun loadNewDefectLink()
    {
        // Without a car id the link is not requested and isLinkLoading stays as it was.
        val carId = carIdState.value ?: return
        isLinkLoading.set(true)
        repository.fetch(carId, DefectsCallback(this, 1))
    }
}
