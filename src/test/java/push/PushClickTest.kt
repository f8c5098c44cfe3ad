package push

import android.app.NotificationManager
import android.content.Context
import app.auth.AppPreferences
import app.misc.MiscAppHost
import com.prirotor.app.R
import com.prirotor.app.screen.cars.CarsFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A5: a tapped notification about a reservation opens Reservations; one about a car opens that car. */
@RunWith(RobolectricTestRunner::class)
class PushClickTest {
    private val host = MiscAppHost()

    @After
    fun stop() = host.stop()

    /** Posts a notification message with [data] and hands its tap intent to MainActivity. */
    private fun tap(vararg data: Pair<String, String>) {
        host.push("gcm.n.e" to "1", "gcm.n.title" to "Prirotor", *data)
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
