package app.inspect

import kotlinx.coroutines.CoroutineScope

/** PhotoViewModel.refreshState: the car's state and the buttons are built again (UpdateButtonStateLambda). */
class LoadStateTask(val viewModel: PhotoViewModel, val continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UpdateButtonStateLambda(viewModel).invoke()
    }
}
