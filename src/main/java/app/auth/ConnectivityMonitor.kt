/*
 * Tracks network reachability for a set of listeners. The connectivity broadcast receiver is
 * registered when the first listener arrives and unregistered when the last one leaves.
 * isConnected reads the active network from a ConnectivityManager fetched lazily on first use.
 */
package app.auth

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.logging.AppLogger
import app.receivers.AdapterStateReceiver

class ConnectivityMonitor(val context: Context) {
    val callbacks = ArrayList<Function1<*, *>>()
    val connectivityManager = lazy(
        DeferredSupplier(this, 0)
    )
    val connectivityReceiver: AdapterStateReceiver = AdapterStateReceiver(this, 9)

    fun addListener(callback: Function1<*, *>) {
        // A registration failure is only logged, so the listener is still added.
        if (callbacks.isEmpty()) {
            try {
                val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                context.registerReceiver(connectivityReceiver, filter)
            } catch (e: Exception) {
                AppLogger.w("Failed to register connectivity receiver")
            }
        }
        callbacks.add(callback)
    }

    fun isConnected(): Boolean {
        val activeNetworkInfo = (connectivityManager.value as ConnectivityManager).activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun removeListener(callback: Function1<*, *>) {
        callbacks.remove(callback)
        // Removing a callback that was never added also reaches here on an empty list. The
        // repeated unregister then throws, and the exception is logged.
        if (callbacks.isEmpty()) {
            try {
                context.unregisterReceiver(connectivityReceiver)
            } catch (e: Exception) {
                AppLogger.w("Failed to unregister connectivity receiver")
            }
        }
    }
}
