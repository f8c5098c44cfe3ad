/*
 * Recomputes the inspection buttons from the connection state, the car's capabilities and the
 * stored car properties. It publishes a rebuilt car model, the button list and whether submitting
 * is allowed. carLiveData is read before the new model is posted, so the active check uses the
 * model from the previous run.
 */
package app.inspect

import com.prirotor.app.R
import app.status.PhotoStatusSet
import ble.uart.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Update inspection buttons from the connection state and the car details
 */
class UpdateButtonStateLambda(private val viewModel: PhotoViewModel) {

    suspend operator fun invoke() {
        //Whether the car is connected
        val newConnected = viewModel.bluetoothProvider.bleManager.connectionState.value == ConnectionState.CONNECTED
        //Inspect button
        val car = viewModel.carLiveData.value
        // inspectActive negates the let. With a nonExclusive capability it is true when
        // isAvailable returns false. Otherwise car.exclusive true or null gives true, and false
        // gives false. A null car always gives false.
        val inspectActive = car != null && !viewModel.settingsProvider.activeCarCapabilities.let {
            if (it != null && it.capabilities?.any { capability -> capability.key == "nonExclusive" } == true) {
                it.isAvailable("nonExclusive", newConnected)
            } else {
                car.exclusive == false
            }
        }
        //Car details
        viewModel.carPropertiesState.value?.let {
            val newModel = viewModel.carMapper.buildCarState(null, it, viewModel.settingsProvider.activeCarCapabilities, null, null, false, false, false, null)
            viewModel.carLiveData.postValue(newModel)
            //Show buttons
            viewModel.defectsLiveData.postValue(
                    if (inspectActive && !viewModel.isBusyState.value) {
                        listOf(PhotoStatusSet(
                                status = newModel.status,
                                resource = R.drawable.ic_empty_photo,
                                icon = if (newModel.secured) R.drawable.ic_done else R.drawable.ic_upload))
                    } else {
                        null
                    })
            //Submit button
            val secured = newModel.secured == true
            // Submitting is allowed once secured, or whenever inspection is inactive; an active,
            // unsecured car gives false.
            viewModel.canSubmitState.set(secured || !inspectActive)
        }
        //Refresh buttons on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            ReloadInspectionLambda(viewModel).invoke()
        }
    }

}
