package contract

import android.content.Intent
import android.content.Context
import androidx.activity.result.contract.ActivityResultContract

/**
 * A contract specifying that an activity can be called with an input of type [I] and produce an
 * output of type [O].
 *
 * @param I type of the input required to launch.
 * @param O type of the output produced.
 */
abstract class ActivityResultContract<I, O> {
    /**
     * Create an intent for the given input.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert a result code and intent to [O].
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     *  Contracts can optionally override [getSynchronousResult] when they can determine the output
     *  without launching the activity.
     *
     *  Default implementation always returns null.
     */
    open fun getSynchronousResult(context: Context, input: I): ActivityResultContract.SynchronousResult<O>? = null
}
