package app.events

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A one-shot event of a view model: each value set is delivered once, to the observer that sees it
 * first, so a screen that is shown again (its view recreated) does not act on an old event.
 */
open class CarSelectionListener : MutableLiveData<Any?>() {

    protected val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in Any?>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: Any?) {
        pending.set(true)
        super.setValue(value)
    }
}
