package app.base

import android.os.Parcelable
import androidx.lifecycle.ViewModel

/**
 * The screens' view models. The fragment (BaseToolbarFragment) forwards its start, stop, resume and
 * pause to them, and keeps what saveState returns across recreation: it is handed back to the view
 * model's definition as its parameter.
 */
abstract class BaseViewModel : ViewModel() {

    open fun onStart() {}

    open fun onStop() {}

    open fun onResume() {}

    open fun onPause() {}

    /** The screen's view model starts its listeners and timers (the car detail's calls it from init). */
    open fun onEnter() {}

    /** Pull to refresh (the bindings' refresh actions call it). */
    open fun refresh() {}

    /** Rebuilds derived state a little later, once a burst of changes is over. */
    open fun scheduleRefresh() {}

    abstract fun saveState(): Parcelable?
}
