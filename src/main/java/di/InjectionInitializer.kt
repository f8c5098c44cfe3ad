package di

import app.ble.BleConnectionController
import carbridge.AppBridge

/**
 * Resolves a receiver's collaborator through [scope]: 4 and 6 the app bridge, 5 the connection
 * controller.
 */
class InjectionInitializer<T>(val scope: InjectionScope, val kind: Int) : () -> T {
    override fun invoke(): T {
        val koin = scope.getKoin()
        @Suppress("UNCHECKED_CAST")
        return when (kind) {
            5 -> koin.get<BleConnectionController>(BleConnectionController::class)
            else -> koin.get<AppBridge>(AppBridge::class)
        } as T
    }
}
