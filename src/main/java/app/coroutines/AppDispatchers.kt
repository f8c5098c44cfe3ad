package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the app's tasks run on. */
object AppDispatchers {
    @JvmStatic
    val main: CoroutineDispatcher
        get() = Dispatchers.Main

    @JvmStatic
    val io: CoroutineDispatcher
        get() = Dispatchers.IO

    /** Work off the main thread (the same pool as [io]). */
    @JvmStatic
    val background: CoroutineDispatcher
        get() = Dispatchers.IO

    /** Timers and other short tasks. */
    @JvmStatic
    val scheduler: CoroutineDispatcher
        get() = Dispatchers.Default
}
