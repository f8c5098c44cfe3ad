package app.callbacks

import app.auth.CommandResult
import app.auth.CommandSender
import app.logging.AppLogger
import com.prirotor.app.screen.dashboard.DashboardFragment

/**
 * The dashboard's reactions by kind. With a fragment, kinds 0 to 5 are the fragment's map and
 * location reactions (DashboardCallback's kinds: 0 redraw the map's markers, 1 set up the map, 2
 * and 3 refresh its padding, 4 store a location, 5 a marker tap). Kind 7 is the answer of the
 * car's box to a command that CommandSender sent over Bluetooth: the command's result goes to its
 * callback.
 */
class DashboardActionHandler private constructor(
    private val kind: Int,
    private val fragment: DashboardFragment?,
    private val resultCallback: Function2<*, *, *>?,
    private val sender: CommandSender?,
) : (Any?) -> Any?, (Any?, Any?) -> Any? {

    constructor(fragment: DashboardFragment, kind: Int) : this(kind, fragment, null, null)

    constructor(kind: Int, resultCallback: Function2<*, *, *>, sender: CommandSender) : this(kind, null, resultCallback, sender)

    override fun invoke(value: Any?): Any? = DashboardCallback(fragment!!, kind).invoke(value)

    /** The box's acknowledgement: true when it carried the command out, else the error. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(success: Any?, error: Any?): Any? {
        AppLogger.debug("Command acknowledged: $success, e: $error")
        val callback = resultCallback as (CommandResult, Throwable?) -> Unit
        callback(if (success == true) CommandResult.SUCCESS else CommandResult.FAILURE, error as Throwable?)
        sender?.callbacks?.remove(callback)
        return Unit
    }
}
