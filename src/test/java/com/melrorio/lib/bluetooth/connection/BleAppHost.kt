package com.melrorio.lib.bluetooth.connection

import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import app.auth.AppPreferences
import app.auth.StringResolver
import app.ble.BleConnectionController
import app.cars.CarsScreenHost
import app.http.ServerSettings
import app.main.VehicleCommandProvider
import app.media.AccountRepository
import ble.uart.ConnectionState
import ble.uart.UartBleManager
import com.prirotor.app.app.MainActivity
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.screen.dashboard.DashboardFragment
import java.time.Duration
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import stubs.VendorServer
import stubs.ble.BoxGatt
import stubs.ble.BoxStandIn

/**
 * The app started against the stand-in server, signed in as "driver" on a registered device, with
 * car 101 picked in the cars list; its box (the box stand-in) advertises nearby. Bluetooth,
 * location and the app's permissions are on. Services the app starts run when [runService] hands
 * them their start intents. [openDashboard] starts the app as the launcher does.
 */
class BleAppHost {
    val server: VendorServer = VendorServer.start(0).also {
        System.setProperty(ServerSettings.SERVER_PROPERTY, it.identityBaseUrl())
    }
    val app = RuntimeEnvironment.getApplication() as PrirotorApp
    val box: BoxStandIn = BoxStandIn.fromSeed(BoxStandIn.defaultSeed(), "BOX0000101")
    val gatt: BoxGatt = BoxGatt.attach(box)
    var service: ServiceController<XMConnectionService>? = null

    inline fun <reified T : Any> get(): T = GlobalContext.get().get(T::class)
    val manager: UartBleManager get() = get()
    val controller: BleConnectionController get() = get()

    init {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS,
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // The service's statics outlive a test: a fresh process has no recent connection attempt.
        XMConnectionService.lastActivityTime.set(0)
        XMConnectionService.serviceIdle.set(true)
        // So do VehicleCommandProvider's lazies (the box's installation id is read through them): they hold this app's.
        for ((held, type) in listOf(VehicleCommandProvider.stateLazy to AppPreferences::class, VehicleCommandProvider.preferencesLazy to StringResolver::class)) {
            held.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(held, GlobalContext.get().get<Any>(type))
        }
        val repository = app.accountRepository.value as AccountRepository
        repository.authorizationProvider.updateLogin(LoginDataModel(accessToken = server.accessToken("driver"), userGuid = USER), false)
        get<AppPreferences>().setMobileDeviceGuid(USER, DEVICE)
        val cars = CarsScreenHost()
        waitFor { cars.row(101) != null }
        cars.row(101)!!.binding.root.performClick()
        waitFor { get<AppPreferences>().activeCarBoxInfo?.publicId == box.publicId }
        gatt.advertise()
    }

    /** Runs the start intents the app has sent to XMConnectionService, as the system would. */
    fun runService() {
        val started = shadowOf(app)
        while (true) {
            val intent = started.nextStartedService ?: break
            if (intent.component?.className != XMConnectionService::class.java.name) continue
            val running = service
            if (running == null) {
                service = Robolectric.buildService(XMConnectionService::class.java, intent).create().startCommand(0, 1)
            } else {
                running.withIntent(intent).startCommand(0, 2)
            }
        }
    }

    /** The app's start: with the stored login it opens the active car's dashboard, which subscribes and asks for the link. */
    fun openDashboard(): DashboardFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { activities.add(it) }.get()
        val screen = { activity.supportFragmentManager.findFragmentById(2131231325)?.childFragmentManager?.primaryNavigationFragment }
        waitFor { screen() is DashboardFragment }
        return screen() as DashboardFragment
    }

    /** The first link, as the app makes it: the dashboard opens, the scan service finds the box and authorizes. */
    fun connect(): DashboardFragment {
        val dashboard = openDashboard()
        runService()
        waitFor { manager.connectionState.value == ConnectionState.CONNECTED && box.isAuthorized() }
        return dashboard
    }

    fun notification(): android.app.Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(10001)

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))

    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("box got ${box.received()}", condition())
    }

    private val activities = mutableListOf<ActivityController<MainActivity>>()

    fun stop() {
        activities.forEach { it.close() } // the activities end before Koin and the server stop
        service?.destroy()
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }

    companion object {
        const val USER = "7d7c2f0e-5b1a-4c52-9d55-2f6a1c3e8b01"
        const val DEVICE = "0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0"
    }
}
