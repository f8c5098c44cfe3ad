package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ble.BleConnectionController

/**
 * Kind 8: tells the connection controller's status listeners, on each Bluetooth adapter state
 * change, whether Bluetooth and location are both on.
 */
class AdapterStateReceiver(val target: Any, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            8 -> {
                val controller = target as BleConnectionController
                val ready = controller.isBluetoothReady()
                for (listener in controller.statusListeners.toList()) {
                    listener.invoke(ready)
                }
            }
        }
    }
}
