package app.util

import app.selection.CarSelectionListener
import androidx.lifecycle.MutableLiveData as E_2
import kotlinx.coroutines.delay

/**
 * Waits 1000 ms, then passes dataSource.getValue() to lifecycleOwner.setValue. Cancellation
 * during the wait skips the call.
 */
suspend fun delayContinuation(lifecycleOwner: E_2<Any?>, dataSource: CarSelectionListener) {
    delay(1000)
    lifecycleOwner.setValue(dataSource.getValue())
}
