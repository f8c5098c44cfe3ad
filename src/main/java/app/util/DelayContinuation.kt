package app.util

import app.selection.CarSelectionListener
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.delay

/**
 * Waits 1000 ms, then passes dataSource.getValue() to lifecycleOwner.setValue. Cancellation
 * during the wait skips the call.
 */
suspend fun delayContinuation(lifecycleOwner: MutableLiveData<Any?>, dataSource: CarSelectionListener) {
    delay(1000)
    lifecycleOwner.setValue(dataSource.getValue())
}
