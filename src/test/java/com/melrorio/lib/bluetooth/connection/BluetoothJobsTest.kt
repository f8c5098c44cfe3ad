/*
 * Runs the Bluetooth jobs from a fully started app built by BleAppHost. It covers the first link
 * with its foreground notification, box values reaching BleStateStore, commands from the dashboard
 * menu and from the notification actions reaching the box, disconnect, and start after boot. Each
 * test gets a fresh host in @Before and stops it in @After, and box.received() is the log that
 * most checks read.
 */
package com.melrorio.lib.bluetooth.connection

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ble.BleStateStore
import app.callbacks.carPanel
import app.callbacks.expandButton
import app.callbacks.sheet
import ble.uart.ConnectionState
import com.prirotor.app.R
import com.prirotor.app.app.RemoteCommandsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** E1–E5: the app's Bluetooth jobs with the car's box, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class BluetoothJobsTest {
    private lateinit var host: BleAppHost

    @Before
    fun start() {
        host = BleAppHost()
    }

    @After
    fun stop() = host.stop()

    private fun text(id: Int) = host.app.getString(id)

    @Test
    fun connectFindsTheBoxAuthorizesAndShowsTheConnectedNotification() {
        host.connect()
        assertEquals("0f1e2d3c4b5a69788796a5b4c3d2e1f0", host.box.installationId().joinToString("") { "%02x".format(it) })
        host.waitFor { host.notification()?.extras?.getString("android.title") == text(R.string.message_connection_active) }
        val shown = host.notification()!!
        // 10001 is the id that BleAppHost.notification() reads, and the service must have used it
        // for its foreground notification.
        assertEquals(10001, shadowOf(host.service!!.get()).lastForegroundNotificationId)
        // Lock comes before unlock; the notification test below relies on this order when it
        // destructures the actions.
        assertEquals(listOf(text(R.string.notification_action_lock), text(R.string.notification_action_unlock)), shown.actions.map { it.title.toString() })
    }

    @Test
    fun theDashboardsValuesArriveOverTheFirstLink() {
        host.connect()
        val store = host.get<BleStateStore>()
        // The box's values, not the server's (odometer 48211, 12.60 V).
        host.waitFor { store.getOrCreateState(101L).odometer == 123456L && store.getOrCreateState(101L).voltage?.let { Math.abs(it - 12.62) < 1e-9 } == true }
        host.gatt.notifyApp(host.box.setValue(2, 123999, 4))
        host.waitFor { store.getOrCreateState(101L).odometer == 123999L }
    }

    @Test
    fun twoCommandsTappedOnTheDashboardGoOverBluetooth() {
        // The dashboard that connect() returns leads through its binding to the car panel's expand
        // button, which opens the car menu.
        val menu = host.connect().getBindingHolder().value!!.sheet!!.carPanel!!.expandButton!!
        repeat(2) { sent ->
            // The car menu opens once the dashboard has the car; its lock entry asks first.
            host.waitFor { menu.performClick(); host.idle(); shown(text(R.string.switch_lock)) != null }
            var entry = shown(text(R.string.switch_lock))!!
            // The label is a TextView inside the entry, so the click goes to its nearest clickable
            // ancestor.
            while (!entry.isClickable) entry = entry.parent as View
            entry.performClick()
            host.idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Round sent (0 or 1) is done once the box has logged sent + 1 entries starting with
            // 56:.
            host.waitFor { host.box.received().count { it.startsWith("56:") } == sent + 1 }
        }
        // A missing commands key counts as empty, the same as an empty array.
        assertTrue(host.server.state().get("commands")?.asJsonArray?.isEmpty ?: true)
    }

    /** The shown view with [label] in any window (a popup menu's entry). */
    private fun shown(label: String): View? {
        // Depth-first: returns the view itself if it is shown and its text equals label, otherwise
        // the first match among its children in order.
        fun find(v: View): View? = if (v.isShown && v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Reads the mViews list of WindowManagerGlobal's instance by reflection to get every
        // window root, popups included, not only the activity's.
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        // Reversed so that later-added windows, such as the open popup, are searched first.
        return roots.toList().reversed().firstNotNullOfOrNull { find(it) }
    }

    @Test
    fun notificationLockAndUnlockReachTheBoxThenDisconnectStops() {
        host.connect()
        host.waitFor { host.notification()?.actions?.size == 2 }
        val (lock, unlock) = host.notification()!!.actions.map { shadowOf(it.actionIntent).savedIntent }
        assertEquals(RemoteCommandsActivity.ACTION_LOCK_CAR, lock.action)
        // The lock intent's activity completes without a dialog, while the unlock one needs the
        // positive button pressed first.
        val locking = Robolectric.buildActivity(RemoteCommandsActivity::class.java, lock).setup().get()
        host.waitFor { host.box.received().contains("56:01") && locking.isFinishing }
        val activity = Robolectric.buildActivity(RemoteCommandsActivity::class.java, unlock).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor { host.box.received().contains("56:00") && activity.isFinishing }

        var done = false
        // The callback fires when the disconnect finishes; both it and the box's goodbye are
        // awaited.
        host.controller.disconnect(true) { done = true }
        host.waitFor { host.box.saidGoodbye() }
        host.waitFor { done }
        // Delivers any start intent the disconnect sent to the service, before the state,
        // notification and foreground checks.
        host.runService()
        host.waitFor { host.manager.connectionState.value == ConnectionState.DISCONNECTED && host.notification() == null }
        assertTrue(shadowOf(host.service!!.get()).isForegroundStopped)
        assertTrue(XMConnectionService.serviceIdle.get())
    }

    @Test
    fun bootStartsTheConnectionAndADismissedNotificationComesBack() {
        // The package is set so the broadcast reaches the app's own receivers; idle() lets them
        // run before runService delivers what they started.
        host.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(host.app.packageName))
        host.idle()
        host.runService()
        host.waitFor { host.manager.connectionState.value == ConnectionState.CONNECTED && host.notification() != null }

        host.app.getSystemService(android.app.NotificationManager::class.java).cancel(10001)
        host.app.sendBroadcast(Intent("XMConnectionService.ACTION_RECREATE_NOTIFICATION").setPackage(host.app.packageName))
        host.idle()
        host.runService()
        host.waitFor { host.notification() != null }
        assertFalse(XMConnectionService.serviceIdle.get())
    }
}
