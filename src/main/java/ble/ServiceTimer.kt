package ble

import android.os.CountDownTimer
import com.melrorio.lib.bluetooth.connection.XMConnectionService

/**
 * The Bluetooth side's timers; [kind] selects what runs when one ends:
 * 0 (60 s) the connection errors counted so far are forgotten;
 * 1 (30 s) the service checks again whether to scan.
 */
class ServiceTimer(
    val target: Any,
    val kind: Int,
) : CountDownTimer(durationOf(kind), durationOf(kind)) {
    override fun onTick(l: Long) {
        // Only the end of the countdown is handled
    }

    override fun onFinish() {
        when (kind) {
            0 -> (target as XMConnectionService).resetConnectionError()
            else -> (target as XMConnectionService).runScheduledCheck()
        }
    }

    companion object {
        @JvmStatic
        fun durationOf(kind: Int): Long = if (kind == 0) 60000L else 30000L
    }
}
