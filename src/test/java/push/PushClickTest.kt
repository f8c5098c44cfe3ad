package push

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import app.auth.AppPreferences
import app.misc.MiscAppHost
import com.prirotor.app.R
import com.prirotor.app.screen.cars.CarsFragment
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A5: a tapped notification about a reservation opens Reservations, one about a car opens that car,
 * one about an added car makes it the active car (CarCallback's chain) or, for a car the user does
 * not have, opens the car list.
 */
@RunWith(RobolectricTestRunner::class)
class PushClickTest {
    private val host = MiscAppHost()
    private val preferences get() = GlobalContext.get().get<AppPreferences>()

    @After
    fun stop() = host.stop()

    /** Posts a notification message titled [title] with [data]. */
    private fun notify(title: String, vararg data: Pair<String, String>) =
        host.push("gcm.n.e" to "1", "gcm.n.title" to title, *data)

    /** Taps the shown notification titled [title]: its intent reaches MainActivity. */
    private fun tap(title: String) {
        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications
            .single { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString() == title }
        notification.contentIntent.send()
        host.newIntent(shadowOf(host.app).nextStartedActivity)
    }

    @Test
    fun eachTappedNotificationOpensWhatItIsAbout() {
        host.signIn("driver")
        // The cars list, once shown, is what the app keeps of the user's cars.
        host.drawer(R.id.cars)
        host.waitFor { (host.screen() as? CarsFragment)?.viewModel?.carsLiveData?.value?.any { it.carId == 102L } == true }
        notify("Reservation 611 approved", "action" to "reservation")
        notify("Car 102 updated", "action" to "carUpdated", "idCar" to "102")

        tap("Reservation 611 approved")
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.reservationsFragment }
        tap("Car 102 updated")
        host.waitFor { preferences.activeCarId == 102L }
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.dashboardFragment }
    }

    @Test
    fun carAddedSelectsTheCarOrOpensTheCarList() {
        host.signIn("driver")
        notify("Car added", "action" to "carAdded", "idCar" to "999")
        tap("Car added")
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.carsFragment }

        notify("Car 102 added", "action" to "carAdded", "idCar" to "102")
        tap("Car 102 added")
        host.waitFor { preferences.activeCarId == 102L }
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.dashboardFragment }
        // The capabilities come from the server's answer that CarCallback's chain asked for.
        assertNotNull(preferences.activeCarCapabilities)
    }
}
