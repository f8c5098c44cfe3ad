package app.talvevan

import android.os.Looper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.auth.StringResolver
import app.databinding.DriverFilterBinding
import app.http.ServerSettings
import app.media.AccountRepository
import com.prirotor.app.R
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/**
 * D6, the trip settings of car 101: the form shows the stand-in's drivers and purpose, a change
 * saved reaches the stand-in and shows when the settings are opened again.
 */
@RunWith(RobolectricTestRunner::class)
class TripSettingsTest {
    private lateinit var server: VendorServer
    private lateinit var repository: AccountRepository

    @Before
    fun start() {
        server = VendorServer.start(0)
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
        repository = (RuntimeEnvironment.getApplication() as PrirotorApp).accountRepository.value as AccountRepository
        repository.authorizationProvider.currentAuthorization = LoginDataModel(accessToken = server.accessToken("driver"))
    }

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Posted work (the form's 50 ms refresh) runs once the clock passes it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** The sheet's view model for car 101 once its settings, drivers and code list are in. */
    private fun open(): TalveVanViewModel {
        val model = TalveVanViewModel(repository, repository.authorizationProvider, GlobalContext.get().get<StringResolver>(), TalveVanUiState())
        model.tripId.set(101L)
        waitFor { model.secondItems.value != null && !model.isLoading.get() }
        return model
    }

    @Test
    fun driversPurposeAndSave() {
        val model = open()
        val binding = DataBindingUtil.inflate<DriverFilterBinding>(
            LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.trips_settings_dialog, null, false
        )
        binding.setViewModel(model)
        binding.executePendingBindings()
        assertEquals(listOf("Dana Driver", "Martin Novak"), model.secondItems.value?.map { it.toString() })
        assertEquals("Dana Driver", binding.secondDropdown.text.toString())
        assertEquals("Client visits", binding.textInput.text.toString())
        assertEquals("Sales", binding.firstDropdown.text.toString())
        assertEquals(5, model.thirdItems.value?.size)

        // Another driver and purpose, saved.
        model.secondSource.onItemSelected(1)
        binding.textInput.setText("Audit")
        var saved = false
        model.saveEvent.observeForever { saved = true }
        binding.primaryButton.performClick()
        waitFor { saved }
        val stored = server.state().getAsJsonObject("rideSettings").getAsJsonObject("101")
        assertEquals("c41f9e8a-2222-4b7c-9e0d-55aa11bb22cc", stored.get("idTabUserDriver").asString)
        assertEquals("Audit", stored.get("purpose").asString)

        // Opened again, the sheet shows the saved choice.
        val again = open()
        assertEquals(1, again.secondCount.value)
        assertEquals("Audit", again.subtitle.value?.toString())
    }
}
