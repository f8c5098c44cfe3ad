/*
 * Tests UartBleManager directly, with a BleStateStore, a scanner that answers false, and an
 * AppBridge describing car 101 and a box built from a fixed seed. Incoming chunks are checked for
 * how they move the expected packet number, and outgoing writes for the shared packet counter. A
 * full session through BoxGatt covers the handshake, subscriptions, stored values and a command.
 * runUntil polls the asynchronous steps, advancing the Robolectric main looper between checks.
 */
package ble.uart

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import app.ble.BleStateStore
import app.compression.decoder.BleCommand
import app.encoding.ProviderHost
import app.value.ValueConverter
import carbridge.ActiveCarInfo
import carbridge.AppBridge
import compat.Config as Counter
import crypto.AckMode
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.support.v18.scanner.ScanResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.ble.BoxGatt
import stubs.ble.BoxStandIn
import java.time.Duration
import java.util.Locale

/** Packet numbers and the counter, and one session with the box stand-in through the GATT. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UartBleManagerTest {

    private val context: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var box: BoxStandIn
    private lateinit var store: BleStateStore
    private lateinit var manager: UartBleManager

    /**
     * Answers false both to the scan-state check and to every scan result.
     */
    private val scanner = object : BleScanner {
        override fun checkScanState() = false
        override fun handleResult(result: ScanResult) = false
    }

    @Before
    fun setUp() {
        // Sends Robolectric's log output to stdout so the session's log lines appear in the test
        // run.
        org.robolectric.shadows.ShadowLog.stream = System.out
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The box's publicId and publicKeyPem go into the bridge's car info below, so the manager
        // is given this box's identity and key.
        box = BoxStandIn.fromSeed(BoxStandIn.defaultSeed(), "BOX0000101")
        val bridge = object : AppBridge() {
            override fun getActiveCarInfo() = ActiveCarInfo(
                101L, true, "Blue wagon", box.publicId, box.publicKeyPem,
                "00112233445566778899aabbccddeeff", "ffeeddccbbaa99887766554433221100",
            )
            override fun getLocale(): Locale = Locale.ENGLISH
            override fun getLockIntent(): PendingIntent = PendingIntent.getActivity(context, 1, Intent(), PendingIntent.FLAG_IMMUTABLE)
            override fun getUnlockIntent(): PendingIntent = PendingIntent.getActivity(context, 2, Intent(), PendingIntent.FLAG_IMMUTABLE)
            // The handshake test expects the box to hold exactly this GUID's hex digits without
            // dashes, which is 16 bytes.
            override fun getMobileDeviceGuid() = "0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0"
        }
        store = BleStateStore(context, ValueConverter())
        manager = UartBleManager(context, bridge, scanner, store)
    }

    /**
     * Builds a frame holding S, the number, two payload bytes and E, with the flag set;
     * checkPacketNumber is judged on this frame.
     */
    @Suppress("UNCHECKED_CAST")
    private fun frame(number: Int) = ProviderHost(7).apply {
        (secondary as ArrayList<Byte>).addAll(byteArrayOf(0x53, number.toByte(), 0x01, 0x02, 0x45).toList())
        flag = true
    }

    /**
     * True when checkPacketNumber accepts a frame with that number, false when it throws.
     */
    private fun expects(number: Int) = try {
        manager.checkPacketNumber(frame(number)); true
    } catch (e: Exception) {
        false
    }

    private fun runUntil(what: String, condition: () -> Boolean) {
        // Each round idles the main looper for 50 ms of Robolectric time, then sleeps 5 ms of real
        // time so work on other threads can progress. The limit is 15 s of real time.
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what; the box got ${box.received()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    @Test
    fun packetNumbersRunFromZeroThroughOneTo255AndWrapToOne() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:01:01")
        assertTrue(expects(0))
        // One chunk may end a message and start the next: 0 and 1 arrive together.
        manager.onDataReceived(device, Data(byteArrayOf(0x53, 0, 1, 0x45, 0x53, 1, 2)))
        // Packet 0 was closed by its 0x45, so 1 is due. Packet 1 stays open until the next chunk's
        // 0x45 ends it, after which 2 is due.
        assertTrue(expects(1))
        manager.onDataReceived(device, Data(byteArrayOf(3, 0x45)))
        assertTrue(expects(2))
        // Sends numbers 2 to 255, each with payload 9. After 255 the count wraps to 1, never to 0,
        // as the two checks after the loop show.
        for (n in 2..255) {
            // The box escapes a packet number that is 'S', 'E' or the escape byte itself.
            val number = when (n) {
                0x53 -> byteArrayOf(0x5C, 0x73)
                0x45 -> byteArrayOf(0x5C, 0x65)
                0x5C -> byteArrayOf(0x5C, 0x5C)
                else -> byteArrayOf(n.toByte())
            }
            manager.onDataReceived(device, Data(byteArrayOf(0x53) + number + byteArrayOf(9, 0x45)))
        }
        assertTrue(expects(1))
        assertFalse(expects(0))
        // A wrong number is dropped; the count still moves on.
        manager.onDataReceived(device, Data(byteArrayOf(0x53, 7, 9, 0x45)))
        // Worked through: 1 was due, 7 arrived, and 2 is due now.
        assertTrue(expects(2))
    }

    @Test
    fun outgoingCounterSkipsZero() {
        // The counter is a static shared by every manager, so the test sets it outright. Starting
        // from -2, the first write leaves -1, and the second skips 0 and lands on 1.
        Counter.packetCounter = -2
        manager.writeEncryptedCharacteristic(BleCommand(byteArrayOf(0x21, 1, 1), null, null, AckMode.ACK), null)
        assertEquals((-1).toByte(), Counter.packetCounter)
        manager.writeEncryptedCharacteristic(BleCommand(byteArrayOf(0x21, 1, 1), null, null, AckMode.ACK), null)
        assertEquals(1.toByte(), Counter.packetCounter)
    }

    @Test
    fun aWriteWaitingBehindTheLinkFailsWhenTheServiceStops() {
        // The link is still being made, so the write waits in the library's queue.
        manager.connect(BoxGatt.attach(box).device).enqueue()
        var failure: Any? = null
        // The callback records the error the write ends with; if the write succeeded, failure
        // would stay null and runUntil would time out.
        manager.writeEncryptedCharacteristic(BleCommand(byteArrayOf(0x21, 1, 1), null, null, AckMode.ACK)) { _, error -> failure = error }
        manager.cancelPendingRequests()
        runUntil("the write's failure") { failure != null }
        // Cancelling before the link is up ends the write with this message, and the box log stays
        // empty.
        assertEquals("Write failed with status -7", (failure as Exception).message)
        assertTrue(box.received().isEmpty())
    }

    @Test
    fun handshakeAuthorizesThenValuesAndCommandsFlow() {
        val gatt = BoxGatt.attach(box)
        // Set before connecting; the values the box then sends are found in the store under car
        // 101.
        manager.connectedCarId.set(101L)
        manager.subscriberCount.set(1)
        manager.connect(gatt.device).enqueue()

        runUntil("the session") { manager.connectionState.value == ConnectionState.CONNECTED }
        assertTrue(box.isAuthorized())
        assertEquals("0f1e2d3c4b5a69788796a5b4c3d2e1f0", box.installationId().joinToString("") { "%02x".format(it) })

        // Every parameter with a Bluetooth code is subscribed; the box answers with its values.
        runUntil("the subscriptions") { box.subscriptions().size == 31 }
        runUntil("the values") { store.getOrCreateState(101L).temperature != null }
        val state = store.getOrCreateState(101L)
        assertEquals(123456L, state.odometer)
        assertEquals(12.62, state.voltage!!, 1e-9)
        assertEquals(-3.5, state.temperature!!, 1e-9)

        var result: Any? = null
        // The callback's first argument is the success flag, and the second is ignored.
        manager.sendCommand2(BleCommand(byteArrayOf(0x21, 1, 1), null, null, AckMode.ACK)) { success, _ -> result = success }
        runUntil("the command") { result != null }
        assertEquals(true, result)
        assertTrue(box.received().contains("33:01"))

        gatt.notifyApp(box.setValue(2, 123500, 4))
        runUntil("the new odometer") { store.getOrCreateState(101L).odometer == 123500L }
    }
}
