package ble

import app.ble.BleConnectionController
import ble.uart.DeviceScanner
import ble.uart.UartBleManager
import carbridge.AppBridge
import com.melrorio.lib.bluetooth.connection.XMConnectionService
import org.koin.core.context.GlobalContext

/**
 * Resolves the service's collaborators from the app's Koin module: 0 the app bridge, 1 the
 * scanner, 2 the BLE manager, 3 the connection controller.
 */
class ServiceLazyFactory<T>(val service: XMConnectionService, val kind: Int) : () -> T {
    override fun invoke(): T {
        val koin = GlobalContext.get()
        @Suppress("UNCHECKED_CAST")
        return when (kind) {
            0 -> koin.get<AppBridge>(AppBridge::class)
            1 -> koin.get<DeviceScanner>(DeviceScanner::class)
            2 -> koin.get<UartBleManager>(UartBleManager::class)
            else -> koin.get<BleConnectionController>(BleConnectionController::class)
        } as T
    }
}
