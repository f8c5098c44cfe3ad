/*
 * Sends one data-only message through the host and reads the result straight from BleStateStore
 * via Koin. The update is therefore expected to be applied by the time push returns.
 */
package com.prirotor.app.service

import app.ble.BleStateStore
import app.misc.MiscAppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** H3: a data-only message for a car updates that car's state (driver, position) as the dashboard reads it. */
@RunWith(RobolectricTestRunner::class)
class PushDataTest {
    private val host = MiscAppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun dataMessageUpdatesCarState() {
        // Every value is a string; location and properties carry JSON text inside it.
        host.push(
            "idCar" to "101",
            "dataTime" to "1751400000",
            "location" to "{\"latitude\": 50.1, \"longitude\": 14.5, \"timestamp\": 1751400000}",
            "properties" to "[{\"key\": \"DRIVER_NAME\", \"value\": \"Push Driver\", \"changedOn\": 1751400000}]",
        )

        val state = GlobalContext.get().get<BleStateStore>().getOrCreateState(101)
        assertEquals("Push Driver", state.driverName)
        // A missing location turns into 0.0 and fails the comparison, which allows 1e-9 of
        // rounding.
        assertEquals(50.1, state.location?.latitude ?: 0.0, 1e-9)
    }
}
