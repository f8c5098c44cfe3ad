package app.cars

import android.os.Looper
import android.widget.PopupWindow
import app.auth.FavoritesProvider
import app.car2.CarView
import app.http.ServerSettings
import app.media.AccountRepository
import app.popup.PopupMenuItem
import app.ui.list.FavoriteToggleListener
import com.prirotor.app.app.PrirotorApp
import com.prirotor.app.entity.login.LoginDataModel
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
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
 * C2: "Add to favourites" in a car's row menu marks the car in the list, and the mark comes back
 * from the Favorite table for a list opened after a restart (an empty favourites cache).
 */
@RunWith(RobolectricTestRunner::class)
class CarFavouriteTest {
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

    private fun newList() =
        GlobalContext.get().get<CarListViewModel> { parametersOf(CarsFragmentArgs(0, 0, 0), CarList(null, null, false)) }

    private fun row(vm: CarListViewModel, id: Long) = (vm.statusLiveData.value as List<*>?)?.map { it as CarView }?.firstOrNull { it.carId == id }

    @Test
    fun favouriteIsShownAndKept() {
        val vm = newList()
        waitFor { row(vm, 102) != null }
        assertFalse(row(vm, 102)!!.isFavorite)

        FavoriteToggleListener(row(vm, 102)!!, PopupWindow(RuntimeEnvironment.getApplication()), 0)
            .onItemSelected(PopupMenuItem("Add to favourites"))
        waitFor { row(vm, 102)?.isFavorite == true }
        assertFalse(row(vm, 101)!!.isFavorite)

        // A restart: nothing cached, the list reads the Favorite table again.
        val provider = GlobalContext.get().get<FavoritesProvider>()
        waitFor {
            var stored = false
            thread { stored = FavoritesProvider(provider.database).apply { loadAll(null) }.isCarFavorite(102) }.join()
            stored
        }
        provider.favoriteModels = null
        val again = newList()
        waitFor { row(again, 102)?.isFavorite == true }
    }
}
