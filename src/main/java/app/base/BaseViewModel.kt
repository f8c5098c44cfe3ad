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

    /** Pull to refresh (the bindings' refresh actions call it). */
    open fun refresh() {}

    abstract fun saveState(): Parcelable?
}
