package util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.util.removeObserversOf as replaceObservers

/** Replaces every observer the owner has on this live data with [observer] (app.util.removeObserversOf). */
fun <T> LiveData<T>.removeObserversOf(owner: LifecycleOwner, observer: Observer<T>) = replaceObservers(owner, observer)
