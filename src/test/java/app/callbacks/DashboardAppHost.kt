package app.callbacks

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import androidx.room.util.performBlocking
import app.auth.AppPreferences
import app.bridge.LambdaDispatcher
import app.car2.CarDetailView
import app.http.ServerSettings
import app.media.AccountRepository
import app.misc.popupRows as windowPopupRows
import com.google.gson.JsonObject
import com.prirotor.app.R
import com.prirotor.app.app.MainActivity
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.repository.AppDatabase_Impl
import com.prirotor.app.screen.dashboard.DashboardFragment
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.VendorServer

/**
 * The app started against the stand-in, signed in as "driver" with car [carId] active, showing the
 * dashboard of that car.
 */
class DashboardAppHost(private val carId: Long = 101L) {
    val server: VendorServer = VendorServer.start(0).also {
        System.setProperty(ServerSettings.SERVER_PROPERTY, it.identityBaseUrl())
    }
    val app = RuntimeEnvironment.getApplication() as PrirotorApp

    init {
        // A stored login, as a sign-in leaves it: the start restores it and opens the active car.
        val provider = (app.accountRepository.value as AccountRepository).authorizationProvider
        provider.updateLogin(LoginDataModel(accessToken = server.accessToken("driver")), false)
        val database = provider.accountRepository!!.database!!.loginDao().database as AppDatabase_Impl
        waitFor { var stored: Any? = null; thread { stored = performBlocking(database, true, false, LambdaDispatcher(6)) }.join(); stored != null }
        GlobalContext.get().get<AppPreferences>().activeCarId = carId
    }

    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity
        get() = controller.get()

    /** The dashboard, opened as the app opens it for the active car once the start screen is done. */
    val fragment: DashboardFragment by lazy {
        waitFor { screen() != null }
        if (screen() !is DashboardFragment) {
            activity.navController.navigate(R.id.dashboardFragment)
            waitFor { screen() is DashboardFragment }
        }
        screen() as DashboardFragment
    }

    val viewModel: DashboardViewModel
        get() = fragment.viewModel

    /** The car as the dashboard shows it, once loaded. */
    fun car(): CarDetailView {
        // The view is built again as each answer arrives (cars, properties, capabilities, detail, in any order):
        // once all are in, the build they asked for runs on the next idle.
        waitFor { viewModel.cars.get() != null && viewModel.carProperties.get() != null && viewModel.capabilities.get() != null && viewModel.carDetailState.get() != null }
        idle()
        waitFor { viewModel.carDetail.value?.carId == carId }
        return viewModel.carDetail.value!!
    }

    /** The dashboard's bottom sheet: its tabs, the car panel, the command pages, the log book. */
    val sheet get() = fragment.binding.bottomSheet

    /** Taps the tab [id] of the sheet's bottom navigation. */
    fun tab(id: Int) {
        sheet.bottomNav.findViewById<View>(id).performClick()
        idle()
    }

    /** The rows of the popup shown last (the car menu, the month picker), as its window lays them out. */
    fun popupRows(until: (List<View>) -> Boolean = { true }): List<View> {
        waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
        return windowPopupRows(app, until)
    }

    /** The snackbar shown last in the activity. */
    fun snackbar(): Snackbar.SnackbarLayout? = activity.binding.coordinator.let { root ->
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Snackbar.SnackbarLayout>().lastOrNull()
    }

    fun snackbarText(): String? = snackbar()?.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun screen() = activity.supportFragmentManager.findFragmentById(2131231325)
        ?.childFragmentManager?.primaryNavigationFragment

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))

    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** A list the stand-in keeps (commands, sos) or one of its sections (privateSettings, ...). */
    fun state(name: String): com.google.gson.JsonElement? = server.state().get(name)

    fun commands(): List<JsonObject> = state("commands")?.asJsonArray?.map { it.asJsonObject } ?: emptyList()

    fun stop() {
        controller.close() // the activity ends before Koin and the server stop
        stopKoin()
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }
}
