package app.car.edit

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine of CarDetailViewModel.loadCar: builds the detail form from what has been loaded
 * (CombineLoader). continuation is the caller's, null when launched.
 */
class LoadCarRoutine(
    private val viewModel: CarDetailViewModel,
    private val continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CombineLoader(viewModel).load()
    }
}
