package app.car.edit

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import app.car2.CarDeleteAction
import app.http.ServerSettings
import app.media.AccountRepository
import app.media.CarCommandTask
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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

/** C6: a picked image is compressed and uploaded as car 101's avatar (POST), then deleted (DELETE). */
@RunWith(RobolectricTestRunner::class)
class CarAvatarTest {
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
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun hash() = server.state().getAsJsonObject("details").getAsJsonObject("101").get("externalHash")?.asString

    @Test
    fun avatarUploadsThenDeletes() {
        val vm = GlobalContext.get().get<CarDetailViewModel> { parametersOf(CarDetailState()) }
        vm.carId.set(101L)
        val before = hash()
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        vm.uploadImage(Uri.fromFile(image))
        waitFor { hash() != null && hash() != before }
        assertNotEquals(before, hash())

        CarDeleteAction.execute(CarDeleteAction(repository.authorizationProvider, repository.gson), null, null,
            CarCommandTask(repository, 101L, 15), ResponseCallback(vm, 0), 19)
        waitFor { hash() == null }
        assertFalse(server.state().getAsJsonObject("avatars").has("101"))
    }
}
