package ble.uart

import com.melrorio.lib.bluetooth.connection.XMConnectionService

class ServiceCallback(val service: XMConnectionService, val kind: Int) : (Any?) -> Unit {

	override fun invoke(p1: Any?) {
		when (kind) {
			0 -> {
				// Scanning starts only when locked becomes true while the stored state is false.
				// The check reads the old state before it is updated below.
				val locked = p1 as Boolean?

				if (locked == true && service.lockState.b == false) {
					service.startScanning()
				}

				service.lockState.e(locked)
			}
			else -> {
				service.updateNotification()

				if (service.bleManager.o.b == ConnectionState.CONNECTED) {
					service.resetConnectionError()
				}
			}
		}
	}
}
