/*
 * Sends a user command over BLE when the target car is the connected one and the link is ready,
 * and otherwise sends it as a REST request over GSM. Either way it sets a per-car, per-command
 * ObservableBoolean busy flag, which a delayed TimeoutRunnable handles later. getCommandState
 * creates these flags on demand so UI can bind to them before any command is sent, and the BLE
 * connection state is observed from construction.
 */
package app.auth

import androidx.databinding.ObservableBoolean
import android.os.Handler
import android.os.Looper
import app.bridge.ActionHandler
import app.callbacks.DashboardActionHandler
import app.car2.CarDeleteAction
import app.command.CommandType as CarCommand
import app.commands.UserCommand
import app.compression.decoder.BleCommand
import app.inspect.ResultCallback
import app.logging.AppLogger
import app.media.AccountRepository
import app.state.ActionFunction
import app.timers.TimeoutRunnable
import app.util.observe
import ble.uart.ConnectionState
import ble.uart.UartBleManager
import com.prirotor.app.entity.rest.CommandBodyModel
import crypto.AckMode

class CommandSender(
    val repository: AccountRepository,
    val bleManager: UartBleManager
) {
    /**
     * Keyed by car id, then by command type. Nothing here removes entries.
     */
    val commandStates = HashMap<Long, HashMap<CarCommand, ObservableBoolean>>()
    val callbacks = ArrayList<Any>()

    init {
        bleManager.connectionState.observe(ActionHandler(this, 11))
    }

    /**
     * Missing map entries are created and stored, so later calls return the same object. A new
     * state starts as ObservableBoolean(false).
     */
    fun getCommandState(carId: Long, commandType: CarCommand): ObservableBoolean {
        val map = commandStates[carId] ?: HashMap<CarCommand, ObservableBoolean>()
        commandStates[carId] = map
        val state = map[commandType] ?: ObservableBoolean(false)
        map[commandType] = state
        return state
    }

    /**
     * Example: with car 7 connected and CONNECTED and forceGsm false, a command for car 7 goes by
     * BLE. A command for car 8 goes by GSM, as does any command while the link is not CONNECTED.
     */
    fun sendCommand(carId: Long, userCommand: UserCommand, function: Function2<*, *, *>) {
        val curAddress = bleManager.connectedCarId.get()
        val viaGsm = !(curAddress != null && curAddress == carId) ||
                bleManager.connectionState.value != ConnectionState.CONNECTED ||
                userCommand.type.forceGsm
        if (viaGsm) {
            AppLogger.i("Sending $userCommand to $carId via GSM")
            val type = userCommand.type
            val cmdValue = userCommand.value
            val code = type.code
            // The REST body carries the command code as decimal text.
            val str = code.toString()
            val model = CommandBodyModel(carId, str, cmdValue, null)
            val resultCallback = ResultCallback(5, function, this)
            val deleteAction = CarDeleteAction(repository.authorizationProvider, repository.gson)
            CarDeleteAction.execute(deleteAction, null, null, ActionFunction(5, repository, model), resultCallback, 19)
            // The busy timer starts as soon as the request is handed off, not after it succeeds.
            // The BLE path does the same.
            val gsmDelay = userCommand.gsmDelay.toLong()
            startCommandTimer(carId, userCommand.type, gsmDelay)
        } else {
            AppLogger.i("Sending $userCommand to $carId via BLE")
            // toByte keeps only the low eight bits, so the BLE frame is three bytes: the type
            // code, a fixed 1, then the value.
            val valueByte = userCommand.value.toByte()
            val type = userCommand.type
            val typeByte = type.code.toByte()
            val bytes = byteArrayOf(typeByte, 1, valueByte)
            val ack = AckMode.ACK

            val bleCallback = DashboardActionHandler(7, function, this)
            bleManager.sendCommand2(BleCommand(bytes, type, null, ack), bleCallback)

            val bleDelay = userCommand.bleDelay.toLong()
            startCommandTimer(carId, userCommand.type, bleDelay)
        }
        // The callback is kept in callbacks after either path, and nothing here removes it.
        callbacks.add(function)
    }

    /**
     * The delay is in seconds, and zero or less starts no timer. For example, 5 posts
     * TimeoutRunnable after 5000 ms, once set(true) has been called on the state.
     */
    fun startCommandTimer(carId: Long, commandType: CarCommand, delaySeconds: Long) {
        if (delaySeconds <= 0L) {
            return
        }
        val state = getCommandState(carId, commandType)
        state.set(true)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(TimeoutRunnable(this, carId, commandType, 2), delaySeconds * 1000L)
    }
}
