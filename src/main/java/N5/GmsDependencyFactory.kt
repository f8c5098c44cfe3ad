package N5

import android.content.ComponentCallbacks
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.ble.BleStateStore
import app.inject.Injection
import app.media.AccountRepository
import carbridge.AppBridge
import com.google.gson.Gson

/**
 * The services a push service reads lazily from the app's Koin scope, by kind: 0 AccountRepository
 * (token registration), 1 VehicleCommandProvider (registered as AppBridge), 2
 * AuthorizationProvider, 3 AppPreferences, 4 BleStateStore (car state from data messages), 5 Gson.
 */
open class GmsDependencyFactory(val service: ComponentCallbacks, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val scope = Injection.scopeOf(service)
        return when (kind) {
            0 -> scope.get<AccountRepository>(AccountRepository::class)
            1 -> scope.get<AppBridge>(AppBridge::class)
            2 -> scope.get<AuthorizationProvider>(AuthorizationProvider::class)
            3 -> scope.get<AppPreferences>(AppPreferences::class)
            4 -> scope.get<BleStateStore>(BleStateStore::class)
            else -> scope.get<Gson>(Gson::class)
        }
    }
}

/** The same dependencies for the Huawei push service. */
class HmsDependencyFactory(service: ComponentCallbacks, kind: Int) : GmsDependencyFactory(service, kind)
