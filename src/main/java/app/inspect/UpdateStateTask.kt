package app.inspect

import com.prirotor.app.entity.photo.PhotoView.PhotoStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * PhotoViewModel.updateUiState: the defects, agreements and photos are mapped into the lists
 * (LoadInspectionDataLambda); photos found taken but not uploaded are then uploaded into the
 * photo set once there is one (without one, the capture's own upload call has asked for it and
 * its arrival uploads them: asking here too would open a second set).
 */
class UpdateStateTask(val viewModel: PhotoViewModel, val continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LoadInspectionDataLambda(viewModel).invoke()
        withContext(Dispatchers.Main) {
            if (viewModel.photoSetIdState.value != null && viewModel.anyInListMatch(listOf(PhotoStatus.TAKEN))) {
                viewModel.uploadTakenPhotos()
            }
        }
    }
}
