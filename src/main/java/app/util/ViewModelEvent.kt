package app.util

import android.os.Looper
import app.events.CarSelectionListener

/**
 * A view model's one-shot event carrying a [T]: each value posted reaches the screen's observer
 * once (CarSelectionListener). post may be called from any thread.
 */
class ViewModelEvent<T> : CarSelectionListener() {
    fun post(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
