package callback

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

/**
 * Hands a Play services task's result to a function: on success (8 the app update info, 9 the
 * location settings check), or on completion with the result or the failure (29 the push token).
 */
class SuccessListenerAdapter<T>(val callback: Function<*>, val kind: Int) : OnSuccessListener<T>, OnCompleteListener<T> {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: T) {
        (callback as (Any?) -> Any?).invoke(result)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) {
            (callback as (Any?, Any?) -> Any?).invoke(task.result, null)
        } else {
            (callback as (Any?, Any?) -> Any?).invoke(null, task.exception)
        }
    }
}
