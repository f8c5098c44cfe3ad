package app.misc

import android.os.Looper
import app.http.ServerSettings
import app.media.AccountRepository
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import java.time.Duration
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/**
 * The stand-in server started and the app pointed at it (no activity); token gives the session a
 * token of a stand-in user, waitFor idles the main looper until a condition holds or [deadlineMillis] pass.
 */
open class ServerHost(private val deadlineMillis: Long = 10_000) {
    val server: VendorServer = VendorServer.start(0).also {
        System.setProperty(ServerSettings.SERVER_PROPERTY, it.identityBaseUrl())
    }
    val app = RuntimeEnvironment.getApplication() as PrirotorApp
    val repository = app.accountRepository.value as AccountRepository

    fun token(login: String) {
        repository.authorizationProvider.currentAuthorization = LoginDataModel(accessToken = server.accessToken(login))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))

    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + deadlineMillis
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    open fun stop() {
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }
}
