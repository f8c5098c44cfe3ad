package push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import app.auth.AppPreferences
import app.misc.MiscAppHost
import com.google.firebase.messaging.RemoteMessage
import com.prirotor.app.R
import com.prirotor.app.screen.cars.CarsFragment
import com.prirotor.app.service.GmsNotificationService
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A5: a tapped notification about a reservation opens Reservations; one about a car opens that car. */
@RunWith(RobolectricTestRunner::class)
class PushClickTest {
    private lateinit var host: MiscAppHost

    @Before
    fun start() {
        host = MiscAppHost()
    }

    @After
    fun stop() = host.stop()

    /** Posts a notification message with [data] and hands its tap intent to MainActivity. */
    private fun tap(vararg data: Pair<String, String>) {
        Robolectric.setupService(GmsNotificationService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Prirotor")
            for ((key, value) in data) putString(key, value)
        }))
        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val pendingIntent = shadowOf(manager).getNotification(0).contentIntent
        val tap = shadowOf(pendingIntent).savedIntent
        // A tap uses up the one-shot intent.
        pendingIntent.cancel()
        host.newIntent(tap)
    }

    @Test
    fun tappedNotificationOpensWhatItIsAbout() {
        host.signIn("driver")
        // The cars list, once shown, is what the app keeps of the user's cars.
        host.drawer(R.id.cars)
        host.waitFor { (host.screen() as? CarsFragment)?.viewModel?.carsLiveData?.value?.any { it.carId == 102L } == true }
        tap("action" to "reservation")
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.reservationsFragment }

        tap("action" to "carUpdated", "idCar" to "102")
        host.waitFor { GlobalContext.get().get<AppPreferences>().activeCarId == 102L }
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.dashboardFragment }
    }
}
