package ble.uart

import android.bluetooth.BluetoothDevice
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import no.nordicsemi.android.ble.BleManagerCallbacks

/**
 * The service's listeners. Kind 0: Bluetooth and location on/off; kind 2: errors of the BLE
 * manager (BleManagerCallbacks); any other kind: the connection state.
 */
class ServiceCallback(val service: XMConnectionService, val kind: Int) : (Any?) -> Unit, BleManagerCallbacks {

	override fun invoke(p1: Any?) {
		when (kind) {
			0 -> {
				// Scanning starts only when locked becomes true while the stored state is false.
				// The check reads the old state before it is updated below.
				val locked = p1 as Boolean?

				if (locked == true && service.lockState.get() == false) {
					service.startScanning()
				}

				service.lockState.set(locked)
			}
			else -> {
				service.updateNotification()

				if (service.getBleManager().connectionState.value == ConnectionState.CONNECTED) {
					service.resetConnectionError()
				}
			}
		}
	}

	// Kind 2: a lost link, an error or an unsupported device counts as a connection error.
	override fun onLinkLossOccurred(device: BluetoothDevice) {
		service.reportConnectionError()
	}

	override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
		service.reportConnectionError()
	}

	override fun onDeviceNotSupported(device: BluetoothDevice) {
		service.reportConnectionError()
	}

	override fun onDeviceConnecting(device: BluetoothDevice) {}

	override fun onDeviceConnected(device: BluetoothDevice) {}

	override fun onDeviceDisconnecting(device: BluetoothDevice) {}

	override fun onDeviceDisconnected(device: BluetoothDevice) {}

	override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {}

	override fun onDeviceReady(device: BluetoothDevice) {}

	override fun onBondingRequired(device: BluetoothDevice) {}

	override fun onBonded(device: BluetoothDevice) {}

	override fun onBondingFailed(device: BluetoothDevice) {}
}
