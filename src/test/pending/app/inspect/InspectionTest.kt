package app.inspect

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.auth.AppPreferences
import app.databinding.InspectionDetailBinding
import app.defects.DefectItemMapper
import app.http.ServerSettings
import app.media.AccountRepository
import com.google.gson.JsonObject
import com.prirotor.app.R
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.photo.PhotoView.PhotoStatus
import com.prirotor.app.entity.requirements.RequirementsMapper
import detail.DetailModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import ui.PhotoCaptureCallback

/**
 * F1: the takeover inspection of the active car shows the stand-in's requirements, two photos
 * taken through the camera upload into a new image set, and the submit with the agreements
 * checked reaches the stand-in; the return works the same way, a failed upload shows as failed
 * and is sent again on submit.
 */
@RunWith(RobolectricTestRunner::class)
class InspectionTest {
    private lateinit var server: VendorServer
    private lateinit var repository: AccountRepository
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = VendorServer.start(0)
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
        repository = (RuntimeEnvironment.getApplication() as PrirotorApp).accountRepository.value as AccountRepository
        repository.authorizationProvider.currentAuthorization = LoginDataModel(accessToken = server.accessToken("driver"))
        GlobalContext.get().get<AppPreferences>().activeCarId = 101L
    }

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** The inspection screen's view model, its car and mode set as InspectFragment sets them. */
    private fun inspection(takeover: Boolean): PhotoViewModel {
        val koin = GlobalContext.get()
        val vm = PhotoViewModel(
            koin.get(), koin.get(), DefectItemMapper(), RequirementsMapper(context), koin.get(), koin.get(), koin.get(),
            koin.get(), koin.get(), koin.get(), InspectionSavedState(null, false, null, null, null, null, null, null, null, false)
        )
        vm.isBusyState.set(takeover)
        vm.photoSetIdLive.set(101L)
        return vm
    }

    /** The camera: PhotoObserver 1 hands it the photo's file, it writes a picture, MainActivity reports "taken". */
    private fun takePhoto(vm: PhotoViewModel, photo: DetailModel) {
        vm.takePhoto(photo)
        val file = photo.getFile(context, true)!!
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        @Suppress("UNCHECKED_CAST")
        (PhotoCaptureCallback(1, photo, ViewModelCallback(vm, 0)) as (Boolean) -> Unit).invoke(true)
    }

    /** The submit button of the inspection screen. */
    private fun submit(vm: PhotoViewModel) {
        val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.AppTheme))
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.inspect_fragment, null, false) as InspectionDetailBinding
        binding.viewModel = vm
        binding.handleClick(4)
    }

    private fun imagesIn(setId: Long?): Int =
        server.state().getAsJsonObject("imageSets")?.getAsJsonObject(setId.toString())?.getAsJsonArray("images")?.size() ?: -1

    private fun lastInspection(): JsonObject? = server.state().getAsJsonArray("inspections")?.lastOrNull()?.asJsonObject

    @Test
    fun takeover() {
        val vm = inspection(true)
        waitFor { vm.options.value?.size == 2 && vm.photos.value?.size == 2 }
        assertEquals(listOf(1L, 2L), vm.options.value!!.map { it.id })
        assertEquals(listOf("front", "rear"), vm.photos.value!!.map { it.name })

        // One after the other, as the driver takes them: the first asks for the new image set.
        for (photo in vm.photos.value!!) {
            takePhoto(vm, photo)
            waitFor { photo.status.value == PhotoStatus.UPLOADED }
        }
        assertEquals(2, imagesIn(vm.photoSetIdState.value))

        vm.options.value!!.forEach { it.checked = true }
        submit(vm)
        waitFor { lastInspection()?.get("type")?.asString == "takeover" }
        assertEquals(listOf(1L, 2L), lastInspection()!!.getAsJsonArray("idAgreement").map { it.asLong })
        assertEquals(2, lastInspection()!!.get("images").asInt)
    }

    @Test
    fun returnSendsAFailedPhotoAgain() {
        val vm = inspection(false)
        waitFor { vm.options.value?.size == 1 && vm.photos.value?.size == 1 }
        val photo = vm.photos.value!!.single()

        // An image set the stand-in does not know: the upload fails.
        vm.photoSetIdState.set(999_999L)
        takePhoto(vm, photo)
        waitFor { photo.status.value == PhotoStatus.ERROR }
        assertEquals(context.getString(R.string.label_status_error), vm.message.get())

        // Submit sends the failed photo again (into a new set) and the next submit the return.
        vm.photoSetIdState.set(null)
        submit(vm)
        waitFor { photo.status.value == PhotoStatus.UPLOADED }
        assertEquals(1, imagesIn(vm.photoSetIdState.value))
        vm.options.value!!.single().checked = true
        submit(vm)
        waitFor { lastInspection()?.get("type")?.asString == "return" }
        assertEquals(listOf(3L), lastInspection()!!.getAsJsonArray("idAgreement").map { it.asLong })
        assertNull(GlobalContext.get().get<AppPreferences>().activeCarId)
    }
}
