/*
 * Tests two dashboard rules directly, without the UI. PercentileRank turns a voltage and a nominal
 * system voltage into a battery percentage in 10 % steps. BleStateStore unpacks a batch of named
 * car properties into one car's state and notifies its listeners. The store test sends two reports
 * for car 101, the second dated earlier, and checks that the second changes neither the values nor
 * the change count.
 */
package app.callbacks

import android.app.Application
import app.ble.BleStateStore
import app.ble.Config
import app.car3.CarPropertyModel
import app.options.CarPropertyType
import app.options.ToggleState
import app.value.ValueConverter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import percentile.PercentileRank

/** The dashboard's rules: battery % from the voltage (12 V and 24 V), and car values last-write-wins. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = Application::class)
class DashboardRulesTest {

    @Test
    fun batteryPercentFromVoltage() {
        val rank = PercentileRank()
        // 12 V table: 12.70 V and above is full, each step down is 10 %, below 11.31 V is empty.
        assertEquals(100, rank.getBatteryPercent(12.8, 12L))
        // A null system voltage is read like 12 V: 12.6 V gives the same 90 as on the 12 V table.
        assertEquals(90, rank.getBatteryPercent(12.6, null))
        assertEquals(40, rank.getBatteryPercent(12.0, 12L))
        // A voltage below the lowest step gives 0, not null.
        assertEquals(0, rank.getBatteryPercent(11.0, 12L))
        // A 24 V battery doubles every threshold.
        assertEquals(90, rank.getBatteryPercent(25.2, 24L))
        assertEquals(0, rank.getBatteryPercent(12.6, 24L))
        // Without a voltage the result is null, unlike the 0 for a low voltage.
        assertNull(rank.getBatteryPercent(null, 12L))
    }

    @Test
    fun carValuesAreUnpackedAndAnOlderReportIsIgnored() {
        val store = BleStateStore(RuntimeEnvironment.getApplication(), ValueConverter())
        var changes = 0
        // Counts onChanged calls, so the test can tell whether a report changed anything.
        store.addListener(object : Config { override fun onChanged() { changes++ } })
        // Every report targets car 101, and the four trailing arguments are null in each call.
        fun report(time: Long, vararg values: Pair<String, String>) = store.updateFromResponse(
            101L, values.map { CarPropertyModel(it.first, it.second, Date(time)) }, null, null, null, null)

        // Doors are two bits each: 4 is the front right door open.
        report(2000, "DOOR_STATUS" to "4", "LOCK_STATE" to "1", "FUEL_LITERS" to "31.5")
        val state = store.getOrCreateState(101L)
        assertEquals(CarPropertyType.TRUE, state.doorStatus!!.frontRightOpen)
        assertEquals(CarPropertyType.FALSE, state.doorStatus!!.frontLeftOpen)
        // A LOCK_STATE of "1" reads as ENABLED.
        assertEquals(ToggleState.ENABLED, state.lockToggle)
        assertEquals(31.5, state.fuelLevel!!, 1e-9)
        assertEquals(1, changes)

        // Time 1000 is before the stored 2000, so door 4 and 31.5 L stay and no change is
        // notified.
        report(1000, "DOOR_STATUS" to "0", "FUEL_LITERS" to "10")
        assertEquals(CarPropertyType.TRUE, state.doorStatus!!.frontRightOpen)
        assertEquals(31.5, state.fuelLevel!!, 1e-9)
        assertEquals(1, changes)
    }
}
