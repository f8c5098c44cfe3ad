package app.car.edit

import android.os.Looper
import android.widget.PopupWindow
import app.action.CancelAction
import app.car2.ItemClickAction
import app.http.ServerSettings
import app.media.AccountRepository
import app.popup.PopupMenuItem
import app.ui2.SettingsEditField
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.fuel.FuelTypeModel
import com.prirotor.app.entity.login.LoginDataModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/**
 * C5, the detail of car 101: it shows the stand-in's fields; the plate and the fuel type edited
 * and the parking place cleared are saved (PUT cars/101), kept by the stand-in and shown after
 * the reload.
 */
@RunWith(RobolectricTestRunner::class)
class CarDetailEditTest {
    private lateinit var server: VendorServer

    @Before
    fun start() {
        server = VendorServer.start(0)
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
        val repository = (RuntimeEnvironment.getApplication() as PrirotorApp).accountRepository.value as AccountRepository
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun field(vm: CarDetailViewModel, label: String) =
        vm.itemsLiveData.value!!.filterIsInstance<SettingsEditField>().first { it.label.toString() == label }

    @Test
    fun detailEditSaveAndReload() {
        val vm = GlobalContext.get().get<CarDetailViewModel> { parametersOf(CarDetailState()) }
        vm.carId.set(101L)
        waitFor { vm.carLiveData.value != null && vm.itemsLiveData.value != null }
        val detail = server.state().getAsJsonObject("details").getAsJsonObject("101")
        assertEquals(detail.get("fullModelName").asString, vm.carLiveData.value!!.modelName)

        vm.bluetoothOn.set(true) // Edit
        val plate = field(vm, "Licence plate")
        plate.hint!!.set("1AB 2345")
        plate.validator!!.onItemEnd(plate)
        val popup = PopupWindow(RuntimeEnvironment.getApplication())
        val diesel = vm.alternatives.get()!!.first { it.idFuelType == "D" }
        ItemClickAction(diesel, popup, field(vm, "Default fuel"), 14).onItemSelected(PopupMenuItem("Diesel"))
        CancelAction(22, field(vm, "Parking place"), popup).onItemSelected(PopupMenuItem("Clear"))

        vm.bluetoothOn.set(false) // Save
        CarEditAction(vm, 1).invoke(101L, vm.editBody.get()!!.duplicate())
        waitFor { vm.carLiveData.value?.licensePlate == "1AB 2345" && vm.carDetail.get()?.fuelName == "Diesel" }

        val saved = server.state().getAsJsonObject("details").getAsJsonObject("101")
        assertEquals("1AB 2345", saved.get("registrationId").asString)
        assertEquals("D", saved.get("_fuelNameId").asString)
        assertFalse(saved.has("parkingPlaceName"))
    }
}
