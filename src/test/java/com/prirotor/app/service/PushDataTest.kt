package com.prirotor.app.service

import android.os.Bundle
import app.ble.BleStateStore
import app.misc.MiscAppHost
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** H3: a data-only message for a car updates that car's state (driver, position) as the dashboard reads it. */
@RunWith(RobolectricTestRunner::class)
class PushDataTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    @Test
    fun dataMessageUpdatesCarState() {
        val message = RemoteMessage(Bundle().apply {
            putString("idCar", "101")
            putString("dataTime", "1751400000")
            putString("location", "{\"latitude\": 50.1, \"longitude\": 14.5, \"timestamp\": 1751400000}")
            putString("properties", "[{\"key\": \"DRIVER_NAME\", \"value\": \"Push Driver\", \"changedOn\": 1751400000}]")
        })
        Robolectric.setupService(GmsNotificationService::class.java).onMessageReceived(message)

        val state = GlobalContext.get().get<BleStateStore>().getOrCreateState(101)
        assertEquals("Push Driver", state.driverName)
        assertEquals(50.1, state.location?.latitude ?: 0.0, 1e-9)
    }
}
