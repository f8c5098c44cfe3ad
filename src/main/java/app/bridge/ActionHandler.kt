package app.bridge

import app.auth.CommandSender
import ble.uart.ConnectionState
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.screen.login.LoginFragment

/**
 * Reactions picked by kind, taking one value. Kind 11: the Bluetooth link of CommandSender's
 * manager changed; when it is no longer connected, no command sent through it can still be
 * acknowledged, so no command counts as running any more. Kind 4: the login redirect's tokens
 * (or null) reach the login screen that is shown (MainActivity.pendingResultCallback).
 */
class ActionHandler(private val target: Any?, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            11 -> {
                val sender = target as CommandSender
                if (value != ConnectionState.CONNECTED) {
                    for (states in sender.commandStates.values) {
                        for (state in states.values) state.set(false)
                    }
                }
            }
            4 -> (target as LoginFragment).viewModel.login(value as LoginDataModel?)
            else -> throw IllegalArgumentException("ActionHandler kind $kind")
        }
    }
}
