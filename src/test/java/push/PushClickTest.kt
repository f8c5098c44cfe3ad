package push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.auth.AppPreferences
import app.misc.MiscAppHost
import com.prirotor.app.R
import com.prirotor.app.screen.cars.CarsFragment
import com.prirotor.app.screen.dashboard.DashboardFragment
import com.prirotor.app.service.HmsNotificationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A5: a tapped notification about a reservation opens Reservations, one about a car opens that car,
 * one about an added car makes it the active car (CarCallback's chain) or, for a car the user does
 * not have, opens the car list. Each shown notification keeps its own tap, also one shown before the
 * app's process restarted, from either push service.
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

    /** A notification message titled [title] about car [carId] through Huawei's push (its stand-in). */
    private fun notifyHms(title: String, carId: String) =
        Robolectric.setupService(HmsNotificationService::class.java).onMessageReceived(com.huawei.hms.push.RemoteMessage(Bundle().apply {
            putBundle("notification", Bundle().apply { putString("title", title) })
            putBundle("data", Bundle().apply { putString("action", "carUpdated"); putString("idCar", carId) })
        }))

    private val manager get() = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Taps the shown notification titled [title]: its intent reaches MainActivity. */
    private fun tap(title: String) {
        val notification = shadowOf(manager).allNotifications
            .single { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString() == title }
        notification.contentIntent.send()
        host.newIntent(shadowOf(host.app).nextStartedActivity)
    }

    /** Taps the notification titled [title] about car [carId]: the car becomes the active one and its own dashboard opens. */
    private fun tapCar(title: String, carId: Long) {
        val shown = host.screen()
        tap(title)
        host.waitFor { preferences.activeCarId == carId }
        host.waitFor { host.screen().let { it !== shown && (it as? DashboardFragment)?.viewModel?.carDetail?.value?.carId == carId } }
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
        tapCar("Car 102 updated", 102L)
    }

    @Test
    fun carAddedSelectsTheCarOrOpensTheCarList() {
        host.signIn("driver")
        notify("Car added", "action" to "carAdded", "idCar" to "999")
        tap("Car added")
        host.waitFor { host.activity.navController.currentDestination?.id == R.id.carsFragment }

        notify("Car 102 added", "action" to "carAdded", "idCar" to "102")
        tapCar("Car 102 added", 102L)
        // The capabilities come from the server's answer that CarCallback's chain asked for.
        assertNotNull(preferences.activeCarCapabilities)
    }

    @Test
    fun notificationsKeepTheirOwnTapsAcrossARestart() {
        host.signIn("driver")
        host.drawer(R.id.cars)
        host.waitFor { (host.screen() as? CarsFragment)?.viewModel?.carsLiveData?.value?.size == 3 }
        notify("Car 101 updated", "action" to "carUpdated", "idCar" to "101")
        // The app's process ends while the notification is in the shade; two more arrive after.
        host.restart()
        host.signIn("driver")
        notifyHms("Car 102 updated", "102")
        notify("Car 103 updated", "action" to "carUpdated", "idCar" to "103")

        assertEquals(3, shadowOf(manager).allNotifications.size)
        for (carId in listOf(102L, 101L, 103L)) tapCar("Car $carId updated", carId)
    }
}
